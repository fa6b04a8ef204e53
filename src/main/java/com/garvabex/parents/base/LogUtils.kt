/*
 * Forwards messages to android.util.Log at verbose, debug or error level.
 */
package com.garvabex.parents.base

import android.util.Log

/**
 * Log wrapper; calls without a tag log under "LogUtils".
 */
object LogUtils {
    private const val TAG = "LogUtils"

    fun v(msg: String?) = v(TAG, msg)
    /**
     * A null message is logged as the text "null".
     */
    fun v(tag: String, msg: String?) { Log.v(tag, msg.toString()) }
    fun d(msg: String?) = d(TAG, msg)
    fun d(tag: String, msg: String?) { Log.d(tag, msg.toString()) }
    fun e(msg: String?) = e(TAG, msg)
    fun e(tag: String, msg: String?) { Log.e(tag, msg.toString()) }
}
