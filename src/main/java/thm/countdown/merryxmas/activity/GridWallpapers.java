/*
 * Shows the wallpaper drawables as a grid and saves the tapped position as the theme index in
 * PrefsHelper before closing. onCreate goes full screen, prepares an interstitial ad when the
 * isAdVisible resource is true, builds the grid through setupViews and loads a banner when a
 * network is up. Leaving through the back button or back key shows the interstitial if one has
 * loaded and finishes from its close callback; otherwise the screen finishes at once.
 */
package thm.countdown.merryxmas.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import thm.countdown.merryxmas.R;

public class GridWallpapers extends Activity{

    private InterstitialAd interstitialAd;
    int screenWidth;
    int screenHeight;//used for the grid imageView height
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_grid_wallpapers );

        //Get device height width
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;



            //prepare interstitialAd
            interstitialAd = new InterstitialAd(this);

            if (getResources().getBoolean(R.bool.isAdVisible)) {

                interstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        // When the ad was shown, closing it is what ends this screen; a new load
                        // is then requested.
                        finish();
                        loadInterstitialAd();
                    }
                });

                loadInterstitialAd();
            }
            setupViews();




        adView=(AdView)findViewById(R.id.adView);
        // With no network the banner keeps its layout visibility and no ad is requested.
        if (isNetworkAvailable()){
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest=new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        }

        public boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager=
                (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo=connectivityManager.getActiveNetworkInfo();
        // A network counts as available while it is connected or still connecting.
        if (activeNetworkInfo!=null&&activeNetworkInfo.isConnectedOrConnecting())
            return true;
        else return false;
        }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }



    private void setupViews() {

        // handle button click
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back_grid);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                else {
                    finish();
                }
            }
        });

        // set grid view item
        GridView gridView = (GridView) this.findViewById(R.id.gridview);
        gridView.setAdapter(new WallpaperAdapter(this));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The grid position is stored as the theme; with four wallpapers it ranges 0 to 3,
                // the same values MainActivity maps to its four layouts. Tapping a wallpaper
                // finishes without showing the interstitial.
                PrefsHelper.putInt(getApplicationContext(), PrefsHelper.KEY_THEME, position);

                finish();
            }
        });


    }

    @Override
    public void onBackPressed() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        else {
            finish();
        }
    }

    public class WallpaperAdapter extends BaseAdapter {

        private Context context;

        public WallpaperAdapter(Context context) {

            this.context = context;
        }

        @Override
        public int getCount() {

            // One cell per drawable id, so adding an id to WallpaperConfig adds a cell.
            return WallpaperConfig.wallpaperResIds.length;
        }

        @Override
        public Object getItem(int position) {

            // Item and id are just the position; the adapter needs no other data.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView imageView;

            // New image views are made only when the grid has none to recycle; recycled ones keep
            // their size and padding and only change picture.
            if (convertView == null) {

                imageView = new ImageView(context);
                // Each cell is the full column width and half the screen height: on a
                // 1920-pixel-tall screen that is 960 pixels, stretched by FIT_XY.
                imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,  screenHeight /2 ));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(3, 3, 3, 3);

            } else {

                imageView = (ImageView) convertView;
            }

            imageView.setImageResource(WallpaperConfig.wallpaperResIds[position]);

            return imageView;
        }
    }

}
