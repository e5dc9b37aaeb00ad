/*
 * Runs the countdown screen: a full-screen themed layout showing days, hours, minutes and seconds
 * until the event date, with optional falling snow and looping music. applyTheme chooses the
 * layout and font from the stored theme index, initViews binds the views and creates the exit ad
 * dialog, and startCountdown posts a once-a-second task to the shared handler that redraws the
 * digits from eventDate. onResume re-reads the theme, snow, sound and date settings so changes
 * made in other screens take effect on return, and onDestroy clears every posted task.
 */
package thm.countdown.merryxmas.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jetradarmobile.snowfall.SnowfallView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import thm.countdown.merryxmas.MitUtils.AdsGridServiceUtils.AdsGridDialog;
import thm.countdown.merryxmas.R;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView dayValue, hourValue, minuteValue, secondValue, separator1, separator2,
            eventTitle, dayLabel;
    private LinearLayout eventStartLayout, countdownLayout;

    /**
     * One handler for every countdown task, so onDestroy can clear them all in one call.
     */
    private Handler handler;
    private Runnable timerTask;
    ImageButton settingsButton, shareButton;
    SnowfallView snowfallView;

    MediaPlayer musicPlayer;
    /**
     * Theme index last applied, compared in onResume with the stored one to decide whether to
     * rebuild the layout.
     */
    int theme;

    Typeface fontTheme1,fontTheme2,fontTheme3,fontTheme4;
    Activity activity;
    AdsGridDialog adsDialog;

    String eventDate;
    /**
     * Set when settings or share is launched so the pause that follows keeps the music playing;
     * onPause clears it.
     */
    boolean shareLaunched = false;


    private void applyTheme() {
        theme = PrefsHelper.getInt(getApplicationContext(),
                PrefsHelper.KEY_THEME, 0);
        Log.e("Pos", "=========>" + theme);
        // Indexes 0 to 3 match the four wallpaper positions. Each branch sets the layout first
        // because initViews looks its views up in it, then starts a countdown and applies the
        // font; any other value only logs.
        if (theme == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.theme1);
            initViews();
            startCountdown();
            applyTheme1Font();
        } else if (theme == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.theme2);
            initViews();
            startCountdown();
            applyTheme2Font();
        } else if (theme == 2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.theme3);
            initViews();
            startCountdown();
            applyTheme3Font();
        } else if (theme == 3) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.theme4);
            initViews();
            startCountdown();
            applyTheme4Font();
        }else{
            Log.e("XML","==========================>ERROR");
        }
    }

    private void applyTheme1Font() {
        // Themes 1 and 2 load the same font file; each call creates a new Typeface from the
        // assets.
        fontTheme1 = Typeface.createFromAsset(getAssets(),"font/Lato-Black_t2.ttf");
        dayValue.setTypeface(fontTheme1);
        hourValue.setTypeface(fontTheme1);
        minuteValue.setTypeface(fontTheme1);
        secondValue.setTypeface(fontTheme1);
        separator1.setTypeface(fontTheme1);
        separator2.setTypeface(fontTheme1);
        dayLabel.setTypeface(fontTheme1);
    }

    private void applyTheme2Font() {
        fontTheme2 = Typeface.createFromAsset(getAssets(),"font/Lato-Black_t2.ttf");
        dayValue.setTypeface(fontTheme2);
        hourValue.setTypeface(fontTheme2);
        minuteValue.setTypeface(fontTheme2);
        secondValue.setTypeface(fontTheme2);
        separator1.setTypeface(fontTheme2);
        separator2.setTypeface(fontTheme2);
        dayLabel.setTypeface(fontTheme2);


    }

    private void applyTheme3Font() {
        fontTheme3 = Typeface.createFromAsset(getAssets(),"font/Lato-Black_t3.ttf");
        dayValue.setTypeface(fontTheme3);
        hourValue.setTypeface(fontTheme3);
        minuteValue.setTypeface(fontTheme3);
        secondValue.setTypeface(fontTheme3);
        separator1.setTypeface(fontTheme3);
        separator2.setTypeface(fontTheme3);
        dayLabel.setTypeface(fontTheme3);
    }

    private void applyTheme4Font() {
        fontTheme4 = Typeface.createFromAsset(getAssets(),"font/LazenbyCompLiquid_t4.ttf");
        dayValue.setTypeface(fontTheme4);
        hourValue.setTypeface(fontTheme4);
        minuteValue.setTypeface(fontTheme4);
        secondValue.setTypeface(fontTheme4);
        separator1.setTypeface(fontTheme4);
        separator2.setTypeface(fontTheme4);
        dayLabel.setTypeface(fontTheme4);
    }


    private void startMusic() {

        // A player exists only while music plays, so repeated resumes don't start a second track.
        if (musicPlayer == null) {

            musicPlayer = MediaPlayer.create(this, R.raw.jinglebells);
            musicPlayer.setVolume(1, 1);
            musicPlayer.setLooping(true);
            musicPlayer.start();
        }
    }

    private void stopMusic() {

        if (musicPlayer != null) {

            musicPlayer.stop();
            // Releasing and clearing the player makes the next startMusic create a new one.
            musicPlayer.release();
            musicPlayer = null;
        }
    }


    private void initViews() {

        activity = this;
        // Each call makes a new dialog, replacing any earlier one.
        adsDialog = new AdsGridDialog(activity);


        shareButton = (ImageButton) findViewById(R.id.btn_share);
        dayValue = (TextView) findViewById(R.id.txtTimerDay);
        dayLabel = (TextView) findViewById(R.id.txt_TimerDay);
        separator1 = (TextView) findViewById(R.id.txt_s1);
        separator2 = (TextView) findViewById(R.id.txt_s2);
        hourValue = (TextView) findViewById(R.id.txtTimerHour);
        minuteValue = (TextView) findViewById(R.id.txtTimerMinute);
        secondValue = (TextView) findViewById(R.id.txtTimerSecond);
        snowfallView = (SnowfallView) findViewById(R.id.snowfall);
        eventStartLayout = (LinearLayout) findViewById(R.id.layout_eventstart);
        countdownLayout = (LinearLayout) findViewById(R.id.layout_countdown);
        eventTitle = (TextView) findViewById(R.id.txt_eventtitle);
        settingsButton = (ImageButton) findViewById(R.id.btn_setting);
        settingsButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        //Snow visible or invisible
        snowfallView.setVisibility(PrefsHelper.getBoolean(getApplicationContext(),
                PrefsHelper.KEY_SNOW, true) ? View.VISIBLE : View.INVISIBLE);

    }


    // The coming Christmas Day as YYYY-MM-DD: this year's until December 25, then next year's.
    static String christmasDate() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // On the 25th itself the current year is kept, so the date's midnight has passed and the
        // countdown shows its event layout; from the 26th the next year is used.
        if (today.get(Calendar.MONTH) == Calendar.DECEMBER && today.get(Calendar.DAY_OF_MONTH) > 25) {
            year++;
        }
        return year + "-12-25";
    }

    // ---Timer Ui --- Different Theme--- ----
    public void startCountdown() {

        if (handler == null) handler = new Handler();
        timerTask = new Runnable() {
            public void run() {

                // Rescheduling comes first, so a parse error still leaves the task ticking every
                // second.
                handler.postDelayed(this, 1000);
                try {

                    // Set the date for the countdown format YYYY-MM-DD
                    Date event = new SimpleDateFormat("yyyy-MM-dd").parse(eventDate);
                    Date currentDate = new Date();

                    // Equal times still count down, showing all zeros.
                    if (!currentDate.after(event)) {
                            eventStartLayout.setVisibility(View.GONE);
                            countdownLayout.setVisibility(View.VISIBLE);

                            long diff = event.getTime() - currentDate.getTime();
                            // Example: 90,061,000 ms left gives 1 day, leaving 3,661,000; then 1
                            // hour, leaving 61,000; then 1 minute and 1 second, shown as 01 01 01
                            // 01.
                            long days = diff / (24 * 60 * 60 * 1000);
                            diff -= days * (24 * 60 * 60 * 1000);
                            long hours = diff / (60 * 60 * 1000);
                            diff -= hours * (60 * 60 * 1000);
                            long minutes = diff / (60 * 1000);
                            diff -= minutes * (60 * 1000);
                            long seconds = diff / 1000;

                            // %02d pads to two digits but never cuts, so 120 days shows as 120.
                            dayValue.setText("" + String.format("%02d", days));
                            hourValue.setText("" + String.format("%02d", hours));
                            minuteValue.setText("" + String.format("%02d", minutes));
                            secondValue.setText("" + String.format("%02d", seconds));

                    } else {

                            eventStartLayout.setVisibility(View.VISIBLE);
                            countdownLayout.setVisibility(View.GONE);
                            eventTitle.setText("Android Event Start");
                            // Removes the pending runs of the latest task, including the one this
                            // run just queued when it is that task.
                            handler.removeCallbacks(timerTask);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        // Each call makes a new task without stopping the earlier one, so repeated theme changes
        // leave older timers running on the one handler.
        handler.postDelayed(timerTask, 0);

    }

    @Override
    public void onBackPressed() {
        if (adsDialog != null) {
            // Back never finishes this screen directly; leaving goes through the dialog's confirm
            // button.
            adsDialog.showExitDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // Built on every click from the store prefix and this app's package.
        String thisAppStoreUrl = WallpaperConfig.appStoreUrlPrefix + activity.getPackageName();

        switch (v.getId()) {
            case R.id.btn_setting:
                startActivity(new Intent(this, settting.class));
                break;


            case R.id.btn_share:
                String shareText = "Check out \"" + getResources().getString(R.string.app_name) + "\" - " + thisAppStoreUrl;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.setType("text/plain");
                startActivity(intent);
                break;

            default:
                // Unknown views return before the flag is set.
                return;
        }

        // Both launches leave this screen briefly, and the flag lets onPause skip stopping the
        // music once.
        shareLaunched  = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // applyTheme runs before eventDate is set; its countdown's first tick is only posted, so it
        // parses the date assigned below.
        applyTheme();
        boolean customEvent = PrefsHelper.getBoolean(this, PrefsHelper.KEY_DATE_SET, false);
        // Without a custom event the date is the coming Christmas, and the stored date's fallback
        // is the same value.
        eventDate = !customEvent ? christmasDate() :
                PrefsHelper.getString(this, PrefsHelper.KEY_DATE, christmasDate());
        Log.e("TAG", "onCreate: " + eventDate);
        // initViews runs again on the layout applyTheme set, rebinding the same views and creating
        // a new dialog.
        initViews();
        startCountdown();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing with null removes every task posted on this handler, including those from
        // earlier startCountdown calls.
        handler.removeCallbacksAndMessages(null);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The flag is consumed here, so only the pause right after a launch keeps the music.
        if (shareLaunched) {
            shareLaunched  = false;
            return;
        }
        stopMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after onCreate finds the same theme, so a rebuild happens only after
        // another screen has stored a new index.
        if(theme != PrefsHelper.getInt(getApplicationContext(),
                PrefsHelper.KEY_THEME, 0)){
            applyTheme();
        }

        // This runs after any rebuild, so it acts on the snowfallView bound to the current layout.
        if(PrefsHelper.getBoolean(getApplicationContext(),
                PrefsHelper.KEY_SNOW, true)) {
            snowfallView.setVisibility(View.VISIBLE);
        }else {
            snowfallView.setVisibility(View.INVISIBLE);
        }
        // Sound defaults to on; switching it off releases the player.
        if(PrefsHelper.getBoolean(getApplicationContext(),
                PrefsHelper.KEY_SOUND, true))
            startMusic();
        else
            stopMusic();

        // Re-read on every resume so a date set elsewhere takes effect at the running timer's next
        // tick.
        boolean customEvent = PrefsHelper.getBoolean(this, PrefsHelper.KEY_DATE_SET, false);
        eventDate = !customEvent ? christmasDate() :
                PrefsHelper.getString(this, PrefsHelper.KEY_DATE, christmasDate());
    }
}
