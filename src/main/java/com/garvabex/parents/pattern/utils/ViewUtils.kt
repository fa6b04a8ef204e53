package com.garvabex.parents.pattern.utils

import android.app.Activity
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration

object ViewUtils {

    /** True when the device draws an on-screen navigation bar (no hardware back/menu keys). */
    fun hasNavBar(activity: Activity): Boolean {
        val id = activity.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        if (id > 0) return activity.resources.getBoolean(id)
        return !ViewConfiguration.get(activity).hasPermanentMenuKey() &&
            !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
    }
}
