/*
 * Stores the display size in pixels, read once by init. Both getters return 0 until init has run,
 * and the values are not refreshed after rotation unless init runs again.
 */
package com.talrelor.ad.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Description : 屏幕尺寸，由 init 读取
 */
public final class ScreenUtils {

    private static int screenWidth;
    private static int screenHeight;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // widthPixels and heightPixels describe the current orientation, so in landscape the width
        // is the longer side.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }
}
