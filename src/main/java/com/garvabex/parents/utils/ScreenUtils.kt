/*
 * Puts an activity's window into fullscreen and, on Android P and newer, sets its layout to reach
 * into the display cutout on the short edges.
 */
package com.garvabex.parents.utils

import android.app.Activity
import android.os.Build
import android.view.WindowManager

class ScreenUtils {
    companion object {
        // 沉浸式模式
        @JvmStatic
        fun setImmerseMode(activity: Activity) {
            // Using the same value as flag and mask turns FLAG_FULLSCREEN on without touching
            // other window flags.
            activity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)

            adaptCutoutDevice(activity)
        }

        // 适配刘海屏
        private fun adaptCutoutDevice(activity: Activity) {
            val window = activity.window
            // layoutInDisplayCutoutMode exists only from API 28, so older devices skip this step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }
}
