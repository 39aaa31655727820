/*
 * Snapshots the display density and pixel size once, when the instance is built; reset re-reads
 * them. The eager static instance needs the application singleton, so this class must not load
 * before onCreate.
 */
package com.dorlabex.loveromance.droid.misc;

import android.util.DisplayMetrics;

public class ScreenMetrics {

    private static ScreenMetrics instance = new ScreenMetrics();

    private final int densityDpi;
    private final int widthPixels, heightPixels;

    public static ScreenMetrics getInstance() {
        return instance;
    }

    public static void reset() {
        instance = new ScreenMetrics();
    }

    private ScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        MyApplication.getInstance().getDefaultDisplay().getMetrics(metrics);

        densityDpi = metrics.densityDpi;
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
    }

    public int dpToPx(double dp) {
        // normally 160dpi
        double px = densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT;
        // At 480 dpi, 10 dp gives 30 px. Fractions are floored.
        return (int) Math.floor(px);
    }

    public double pxToDp(double px) {
        // A zero density returns px unchanged instead of dividing by zero.
        return densityDpi == 0 ? px : px * DisplayMetrics.DENSITY_DEFAULT / densityDpi;
    }

    public int getShortSide() {
        // min/max make the short and long sides independent of orientation.
        return Math.min(widthPixels, heightPixels);
    }

    public int getLongSide() {
        return Math.max(widthPixels, heightPixels);
    }
}
