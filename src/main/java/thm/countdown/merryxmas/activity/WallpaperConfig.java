/*
 * Holds shared static values: store links, the wallpaper drawables listed by GridWallpapers and
 * two bitmap lists.
 */
package thm.countdown.merryxmas.activity;

import android.graphics.Bitmap;

import java.util.ArrayList;

import thm.countdown.merryxmas.R;

public class WallpaperConfig {

    public static String appStoreUrlPrefix = "https://play.google.com/store/apps/details?id=";
    public static String developerStoreUrl = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    /**
     * Order matters: a wallpaper's index here is the theme number saved when it is tapped.
     */
    static Integer[] wallpaperResIds = { R.drawable.bg1, R.drawable.bg2,
            R.drawable.bg3, R.drawable.bg4 } ;
    public static ArrayList<Bitmap> bitmapList = new ArrayList<>();
    public static ArrayList<Bitmap> thumbnailList = new ArrayList<>();
}
