/*
 * Starts a VIEW intent for the store URL formed by appending the package name to WallpaperConfig's
 * prefix; the system picks the app.
 */
package thm.countdown.merryxmas.MitUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import thm.countdown.merryxmas.activity.WallpaperConfig;

/**
 * Opens an app's store page.
 */
public class AdsLauncher {

    public static void open(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(WallpaperConfig.appStoreUrlPrefix + packageName)));
    }
}
