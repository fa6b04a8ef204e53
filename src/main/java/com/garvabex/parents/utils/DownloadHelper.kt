/*
 * Downloads an APK through the system DownloadManager into the app's external downloads folder,
 * then opens the package installer on it. downloadAPK enqueues the request and starts a background
 * thread that polls the download's status until a terminal state clears isCheckStatus. Each poll
 * posts a coded message to mHandler, which passes progress, completion or failure to the listener
 * on the handler's thread and starts installation on success. Set the listener before calling
 * downloadAPK, and build the instance on a thread with a Looper, because the handler binds to that
 * thread.
 */
package com.garvabex.parents.utils

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Message

import androidx.core.content.FileProvider

import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.utils.ToastUtil

import java.io.File

class DownloadHelper(context: Context) {
    private var mContext:Context = context
    private var downloadManager:DownloadManager?= null
    private var downloadListener: DownloadListener? = null
    @Volatile
    private var isCheckStatus = false
    private var downloadId:Long = 0
    /**
     * The name is fixed when the object is created. From a 13-digit millisecond value, it keeps
     * the digits from index 5 up to but not including the last one, which is seven digits.
     */
    private var fileName:String = "pelvibex" + System.currentTimeMillis().toString().subSequence(5,System.currentTimeMillis().toString().length-1) + ".apk"
    private var pathStr = ""
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the listener callbacks
     * and installAPK run there.
     */
    private val mHandler =object :Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only codes 2, 3 and 4 do anything: 2 is progress (arg1 total bytes, arg2 downloaded
            // bytes), 3 is success and 4 is failure. Other codes pass through with no effect.
            when(msg.what){
                2->{
                    downloadListener?.onDownloading(msg.arg1,msg.arg2)
                }
                3->{
                    isCheckStatus = false
                    downloadListener?.onDownloadComplete()
                    installAPK()
                    // Drops any progress messages still queued, so none reach the listener after
                    // the terminal callback.
                    removeCallbacksAndMessages(null)
                }
                4->{
                    isCheckStatus = false
                    ToastUtil.showToast("下载失败")
                    downloadListener?.onDownloadFails("下载失败")
                    removeCallbacksAndMessages(null)
                }
            }
        }
    }

    fun setDownloadListener(listener: DownloadListener){
        downloadListener = listener
    }
    fun downloadAPK(url: String) {
        val request = DownloadManager.Request(Uri.parse(url.trim()))
        request.setAllowedOverRoaming(false)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("新版本Apk")
        request.setDescription("Apk 正在下载中。。。")
        request.setVisibleInDownloadsUi(true)
        // The file sits in app-specific external storage; pathStr keeps its absolute path for
        // installAPK.
        val file =
            File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)

        request.setDestinationUri(Uri.fromFile(file))

        pathStr = file.absolutePath
        downloadManager = mContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // downloadId ties the status queries in checkStatus to this one request.
        downloadId = downloadManager!!.enqueue(request)
        //开启下载状态
        isCheckStatus = true
        // Polls back to back with no delay. The volatile flag lets this thread see it being
        // cleared, either by checkStatus or by the handler.
        Thread(Runnable {
            while (isCheckStatus)
                checkStatus()
        }).start()

    }

    private fun installAPK() {
        val intent = Intent(Intent.ACTION_VIEW)
        // FLAG_ACTIVITY_NEW_TASK allows the start even when mContext is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // From API 24 a file Uri cannot be handed to another app, so a FileProvider content Uri
        // with a temporary read grant is used. Older versions pass the file Uri directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            val file = File(pathStr)
            val contentUri: Uri? =
                FileProvider.getUriForFile(mContext, "com.minolio.vip.provider", file)

            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(
                contentUri,
                "application/vnd.android.package-archive"
            )
        } else {
            intent.setDataAndType(
                Uri.fromFile(
                    File(pathStr)
                ), "application/vnd.android.package-archive"
            )

        }
        mContext.startActivity(intent)
    }

    @SuppressLint("Range")
    private fun checkStatus() {
        var status = -1
        val query = DownloadManager.Query()
        query.setFilterById(downloadId)
        // Each poll opens a new cursor filtered to this download. If there is no row, nothing is
        // posted this round.
        val cursor = downloadManager!!.query(query)
        if (cursor.moveToFirst()) {
            LogUtils.e("DownloadManager",cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)).toString()+"")
            status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Terminal states clear the flag here, on the polling thread, so the loop stops
            // without waiting for the handler to process the message.
            when (status) {
                DownloadManager.STATUS_PENDING -> mHandler.sendEmptyMessage(1)
                DownloadManager.STATUS_FAILED -> {
                    isCheckStatus = false
                    mHandler.sendEmptyMessage(4)
                    cursor.close()
                }
                DownloadManager.STATUS_PAUSED -> mHandler.sendEmptyMessage(0)
                DownloadManager.STATUS_RUNNING -> {
                    val totalBytes =
                        cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    val downloadedBytes =
                        cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    val progress = Message()
                    // Total bytes go in arg1 and bytes downloaded so far in arg2, matching
                    // onDownloading(totalSize, progress).
                    progress.arg1 = totalBytes
                    progress.arg2 = downloadedBytes
                    progress.what = 2
                    mHandler.sendMessage(progress)
                }
                DownloadManager.STATUS_SUCCESSFUL -> {
                    isCheckStatus = false
                    mHandler.sendEmptyMessage(3)
                    cursor.close()
                }
            }
        }
        cursor.close()
    }

    /**
     * Callbacks arrive on the handler's thread. onDownloadFails always receives the same fixed
     * message from this class.
     */
    interface DownloadListener{
        fun onDownloadComplete()
        fun onDownloadFails(errMsg:String)
        fun onDownloading(totalSize:Int,progress:Int)
    }
}
