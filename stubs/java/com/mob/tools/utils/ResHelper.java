/*
 * Part of the com.mob.tools replacement: resource ids looked up by name in the app's package,
 * sizes and cache folders.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;

public class ResHelper {

    public static int getStringRes(Context context, String name) {
        return getRes(context, "string", name);
    }

    public static int getBitmapRes(Context context, String name) {
        return getRes(context, "drawable", name);
    }

    public static int getStyleRes(Context context, String name) {
        return getRes(context, "style", name);
    }

    public static int getPluralsRes(Context context, String name) {
        return getRes(context, "plurals", name);
    }

    private static int getRes(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[] {dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }

    public static String getCachePath(Context context, String folder) {
        File dir = new File(context.getCacheDir(), folder);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static int parseInt(String value) {
        return Integer.parseInt(value);
    }
}
