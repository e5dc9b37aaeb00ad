package thm.countdown.merryxmas.MitUtils;

import android.app.Activity;

import thm.countdown.merryxmas.R;

/**
 * Gives the ad service's base URL, from the ads_service_url setting.
 */
public class LoadMakSekure {

    private final Activity activity;

    public LoadMakSekure(Activity activity) {
        this.activity = activity;
    }

    /** The base URL, ending in a path separator. */
    public String MitAdsService() {
        // Read from resources on every call, so it follows the activity's current configuration.
        return activity.getString(R.string.ads_service_url);
    }
}
