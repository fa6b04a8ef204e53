/*
 * Reports whether the running app is debuggable by testing the FLAG_DEBUGGABLE bit in the
 * context's ApplicationInfo flags.
 */
package com.garvabex.oss.utils

import android.content.Context
import android.content.pm.ApplicationInfo

class CommonUtils {

    companion object {
        fun isDebug(context: Context): Boolean {
            var debuggable = false
            try {
                val pInfo: ApplicationInfo = context.applicationInfo
                // Infix and binds tighter than !=, so the flags are masked first; any exception
                // leaves the result false.
                debuggable = 0 != pInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE
            } catch (e: Exception) {
            }
            return debuggable
        }
    }
}
