package com.garvabex.parents.base.utils

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

/** Navigation bar facts of the current window. */
object NavBarUtils {

    /** True when the real screen is taller or wider than the area left to the app. */
    fun isNavigationBarShow(windowManager: WindowManager): Boolean {
        val display = windowManager.defaultDisplay
        val size = Point()
        val realSize = Point()
        display.getSize(size)
        display.getRealSize(realSize)
        return realSize.y != size.y || realSize.x != size.x
    }

    fun getNavBarHeight(context: Context): Int {
        val res = context.resources
        val id = res.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
