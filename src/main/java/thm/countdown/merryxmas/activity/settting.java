/*
 * Runs a full-screen settings screen where the user toggles snow and sound, picks a countdown
 * date, opens the wallpaper grid and sees a grid of ads. onCreate binds the views through
 * initViews, restores both switches from preferences, then shows either the saved date or the
 * default from MainActivity.christmasDate. Every tap goes to onClick, which branches on the view
 * id and writes the change straight to preferences. showAds is the ad-listener callback: it fills
 * the grid and opens the chosen package. The activity field is set in onCreate and reused by the
 * ad and date callbacks.
 */
package thm.countdown.merryxmas.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import thm.countdown.merryxmas.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import thm.countdown.merryxmas.MitUtils.AdsGridServiceUtils.AdsItem;
import thm.countdown.merryxmas.MitUtils.AdsGridServiceUtils.AdsLoader;
import thm.countdown.merryxmas.MitUtils.AdsLauncher;
import thm.countdown.merryxmas.R;

public class settting extends AppCompatActivity implements View.OnClickListener, AdsLoader.OnAdsLoadedListener {
	LinearLayout adsTextLayout, adsViewLayout;
	TextView wallButton, soundText, snowText, headerText, inDateText, datePickerText;
	String selectedDate;
	Switch snowSwitch, soundSwitch;
	Activity activity;
	ImageButton backButton;
	GridView adsGridView;
	AdsLoader adsService;
	
	private void initViews() {
		adsTextLayout= (LinearLayout) findViewById(R.id.layout_adstext);
		adsViewLayout= (LinearLayout) findViewById(R.id.layout_adsview_setting);
		adsGridView= (GridView) findViewById(R.id.ads_gridview);
		
		wallButton = (TextView) findViewById(R.id.btnWall);
		headerText = (TextView) findViewById(R.id.txt_header);
		snowText = (TextView) findViewById(R.id.txt_Snow);
		soundText = (TextView) findViewById(R.id.txt_Sound);
		snowSwitch = (Switch) findViewById(R.id.snow);
		soundSwitch = (Switch) findViewById(R.id.sound);
		backButton = (ImageButton)findViewById(R.id.btn_back);
		
		wallButton.setOnClickListener(this);
		snowSwitch.setOnClickListener(this);
		soundSwitch.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		datePickerText = (TextView) findViewById(R.id.datepicker);
		datePickerText.setOnClickListener(this);
		inDateText = (TextView) findViewById(R.id.in_date);
		
		// A switch is shown checked when its key has never been saved, because both reads default
		// to true.
		if (PrefsHelper.getBoolean(getApplicationContext(), PrefsHelper.KEY_SNOW, true)){
			snowSwitch.setChecked(true);
		}else{
			snowSwitch.setChecked(false);
		}
		
		if (PrefsHelper.getBoolean(getApplicationContext(), PrefsHelper.KEY_SOUND, true)) {
			soundSwitch.setChecked(true);
		} else {
			soundSwitch.setChecked(false);
		}
		
		
	}
	
	@Override
	public void showAds(final ArrayList<AdsItem> ads) {
		if(ads!=null){
			adsViewLayout.setVisibility(View.VISIBLE);
			adsGridView.setVisibility(View.VISIBLE);
			adsTextLayout.setVisibility(View.VISIBLE);
			// Uses the activity field assigned in onCreate, so the adapter needs onCreate to have
			// run first.
			AdsGridAdapter adapter=new AdsGridAdapter(activity, R.layout.ads_griditem, ads);
			adsGridView.setAdapter(adapter);
			adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// The position i indexes the same list handed to the adapter. The package name
					// is reported to the loader before the app is opened.
					String packname=ads.get(i).getPackageName();
					adsService.onAdClicked(packname);
					AdsLauncher.open(activity,packname);
				}
			});
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnWall:
				// Starts the wallpaper grid on top, leaving this screen on the back stack.
				Intent iwall = new Intent(this, GridWallpapers.class);
				startActivity(iwall);
				break;

            case R.id.datepicker:
	            Calendar mcurrentDate = Calendar.getInstance();
	            int mYear = mcurrentDate.get(Calendar.YEAR);
	            // Calendar.MONTH is zero-based and goes to the dialog unchanged, since the dialog
	            // also counts months from zero.
	            int mMonth = mcurrentDate.get(Calendar.MONTH);
	            int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
	
	            DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
		
		            @Override
		            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
			            // Adds one to the zero-based month and pads nothing, so month index 2 and
			            // day 5 give a string ending in "-3-5".
			            String selectedDate = selectedyear + "-" + (
				            selectedmonth + 1) + "-" + selectedday;
			            // This flag marks the date as chosen by the user, and onCreate reads it to
			            // pick between the stored date and the default.
			            PrefsHelper.putBoolean(activity, PrefsHelper.KEY_DATE_SET, true);
			            PrefsHelper.putString(activity, PrefsHelper.KEY_DATE, selectedDate);

			            Log.e("TAG", "onDateSet: "+selectedDate);
			            // Updates the label at once, so the screen need not reload.
			            inDateText.setText(selectedDate);
		            }
		
	            }, mYear, mMonth, mDay);
	
	            mDatePicker.show();
                
                break;
            case R.id.btn_back:
                finish();
                break;
			case R.id.snow:
				// The switch has already flipped when the click arrives, so isChecked holds the
				// new state being saved.
				if (snowSwitch.isChecked()) {
					PrefsHelper.putBoolean(getApplicationContext(), PrefsHelper.KEY_SNOW, true);
				}else{
					PrefsHelper.putBoolean(getApplicationContext(), PrefsHelper.KEY_SNOW, false);
				}
				break;
			case R.id.sound:
				if (soundSwitch.isChecked()) {
					PrefsHelper.putBoolean(getApplicationContext(), PrefsHelper.KEY_SOUND, true);

				} else {
					PrefsHelper.putBoolean(getApplicationContext(), PrefsHelper.KEY_SOUND, false);

				}
				break;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flag is set before setContentView so the layout is inflated without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_settting);
		activity=this;
		initViews();
        // Show the saved date only if the user has picked one, otherwise the default
        selectedDate=PrefsHelper.getBoolean(activity,PrefsHelper.KEY_DATE_SET,false)?
                PrefsHelper.getString(activity,PrefsHelper.KEY_DATE,MainActivity.christmasDate()):MainActivity.christmasDate();
        // inDateText is bound in initViews, so this line must come after that call.
        inDateText.setText(selectedDate);
		// The loader is created after initViews, because showAds writes to the ad layouts and the
		// grid bound there.
		adsService=new AdsLoader(activity);
		
	}
}
