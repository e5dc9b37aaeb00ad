package thm.countdown.merryxmas.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the ad service's app list on creation, with AdsGridDialog's request, and hands it to the
 * activity, which must implement OnAdsLoadedListener; reports clicks through AdsGridDialog.
 */
public class AdsLoader {

    public interface OnAdsLoadedListener {
        void showAds(ArrayList<AdsItem> ads);
    }

    private final AdsGridDialog adsDialog;

    public AdsLoader(Activity activity) {
        adsDialog = new AdsGridDialog(activity);
        final OnAdsLoadedListener listener = (OnAdsLoadedListener) activity;
        AppController.getInstance().addToRequestQueue(adsDialog.adsRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.showAds(parseAds(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error Grid Ads", "==>" + error.getMessage());
                listener.showAds(null);
            }
        }));
    }

    /** The listed apps, or null when the answer holds none. */
    private static ArrayList<AdsItem> parseAds(String response) {
        ArrayList<AdsItem> ads = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray data = json.getInt("success") == 1 ? json.getJSONArray("data") : new JSONArray();
            for (int i = 0; i < data.length(); i++) {
                AdsItem item = new AdsItem();
                item.setAppName(data.getJSONObject(i).getString("app_name"));
                item.setPackageName(data.getJSONObject(i).getString("package_name"));
                item.setAppIcon(data.getJSONObject(i).getString("app_icon"));
                ads.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ads.isEmpty() ? null : ads;
    }

    public void onAdClicked(String packageName) {
        adsDialog.recordClick(packageName);
    }
}
