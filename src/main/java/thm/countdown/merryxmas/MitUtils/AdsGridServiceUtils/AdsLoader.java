package thm.countdown.merryxmas.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * Loads the ad service's app list on creation, with AdsGridDialog's request and parser, and hands
 * it to the activity, which must implement OnAdsLoadedListener; reports clicks through AdsGridDialog.
 */
public class AdsLoader {

    public interface OnAdsLoadedListener {
        /**
         * ads is null when the request failed.
         */
        void showAds(ArrayList<AdsItem> ads);
    }

    private final AdsGridDialog adsDialog;

    public AdsLoader(Activity activity) {
        adsDialog = new AdsGridDialog(activity);
        // Throws ClassCastException here, before any request is queued, when the activity does not
        // implement OnAdsLoadedListener.
        final OnAdsLoadedListener listener = (OnAdsLoadedListener) activity;
        AppController.getInstance().addToRequestQueue(adsDialog.adsRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.showAds(adsDialog.parseAdsList(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error Grid Ads", "==>" + error.getMessage());
                // Called on failure too, so the activity hears back whether or not the list
                // arrived.
                listener.showAds(null);
            }
        }));
    }

    public void onAdClicked(String packageName) {
        adsDialog.recordClick(packageName);
    }
}
