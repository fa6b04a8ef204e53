/*
 * Posts Runnables, immediately or after a delay in milliseconds, to one shared Handler bound to
 * the main looper, so they run on the UI thread.
 */
package com.garvabex.parents.utils

import android.os.Handler
import android.os.Looper

class MainThreadHelper {
    companion object {
        val handler: Handler = Handler(Looper.getMainLooper())

        fun post(runnable: Runnable) {
            handler.post(runnable)
        }
        fun postDelay(runnable: Runnable, delayMillis: Long) {
            handler.postDelayed(runnable, delayMillis)
        }
    }
}
