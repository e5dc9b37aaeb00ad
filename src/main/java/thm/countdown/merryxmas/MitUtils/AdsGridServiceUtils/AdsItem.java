/*
 * Holds one listed app's name, package name and icon URL, each set through its setter; a static
 * list of items can be replaced through setItems.
 */
package thm.countdown.merryxmas.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

/**
 * One app listed by the ad service.
 */
public class AdsItem {

    private static ArrayList<AdsItem> items = new ArrayList<>();
    private String appName;
    private String packageName;
    /**
     * The icon's URL, which AdsGridAdapter loads as an image.
     */
    private String appIcon;

    public static void setItems(ArrayList<AdsItem> items) {
        AdsItem.items = items;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }
}
