package com.garvabex.logan

import android.content.Context
import android.util.Log
import com.dianping.logan.Logan
import com.dianping.logan.LoganConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * App log over the Logan SDK: write lines, flush, and upload today's file with RealSendLogRunnable.
 */
object HtLogan {
    /** Read by RealSendLogRunnable for the upload URL and headers; replaced by [init]. */
    var htLoganConfig: HtLoganConfig = HtLoganConfig.newBuilder().build()

    /** Sets the log folders from the context and starts Logan (10 MB per day, 7 days kept). */
    fun init(context: Context, config: HtLoganConfig) {
        htLoganConfig = config
        config.setFileFolderPath(context)
        config.setCacheFolderPath(context)
        Logan.init(
            LoganConfig.Builder()
                .setPath(config.fileFolderPath)
                .setCachePath(config.cacheFolderPath)
                .setMaxFile(10)
                .setDay(7)
                .build()
        )
        Logan.setDebug(config.isDebug == true)
    }

    fun w(msg: String, type: Int) {
        Logan.w(msg, type)
    }

    fun i(msg: String) {
        Logan.w(msg, Log.INFO)
    }

    fun f() {
        Logan.f()
    }

    /** Uploads today's log; the callback hears failed() at once when there is none yet. */
    fun sToday(callback: LoganCallback?) {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        if (!Logan.getAllFilesInfo().containsKey(today)) {
            callback?.failed("今日暂无日志")
            return
        }
        Logan.s(arrayOf(today), RealSendLogRunnable().apply { setmLoganCallback(callback) })
    }
}
