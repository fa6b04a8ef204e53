/*
 * Stateless checks that read the platform Build fields and system resources.
 */
package com.garvabex.parents.base.statusbar;

import android.content.Context;
import android.os.Build;

/** Status bar height and the vendor checks the status bar compat classes branch on. */
public class StatusBarHelper {

    public static int getStatusBarHeight(Context context) {
        // The framework dimension is looked up by name; when the resource is absent the height is
        // 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static boolean isFlyMe() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isMi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isRedmi() {
        // DISPLAY and MODEL are null-checked before lower-casing, while equalsIgnoreCase already
        // accepts a null manufacturer or brand.
        return "redmi".equalsIgnoreCase(Build.BRAND) || (Build.MODEL != null && Build.MODEL.toLowerCase().contains("redmi"));
    }
}
