package com.garvabex.parents.base

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.garvabex.parents.base.statusbar.StatusBarHelper

object CommonUtils {

    fun getStatusBarHeight(context: Context): Int = StatusBarHelper.getStatusBarHeight(context)

    /** False when the context leads to an activity that is finishing or destroyed. */
    fun activityIsAlive(context: Context?): Boolean {
        var ctx = context ?: return false
        while (ctx !is Activity && ctx is ContextWrapper && ctx.baseContext != null && ctx.baseContext !== ctx) {
            ctx = ctx.baseContext
        }
        return ctx !is Activity || !(ctx.isFinishing || ctx.isDestroyed)
    }

    /** The frame at [timeUs] (microseconds) of the video at [url], or null when it cannot be read. */
    fun getVideoCoverImg(url: String?, timeUs: Long): Bitmap? {
        if (url.isNullOrEmpty()) return null
        val retriever = MediaMetadataRetriever()
        return try {
            if (url.startsWith("http")) retriever.setDataSource(url, HashMap()) else retriever.setDataSource(url)
            retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } catch (e: Exception) {
            null
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
            }
        }
    }
}
