// Stand-in for the mobile ads SDK's AdListener: the callbacks GridWallpapers overrides.
package com.google.android.gms.ads;

/**
 * Lacks onAdFailedToLoad, onAdOpened and onAdClicked, which the SDK's class also has.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
