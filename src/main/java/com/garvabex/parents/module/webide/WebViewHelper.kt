/*
 * Captures the activity's whole window as a bitmap, then calls
 * LoadWebJsController.callbackH5RemoveImage on the WebView however the capture ends. captureImage
 * draws the decor view onto a new bitmap and writes a JPEG to external storage on the calling
 * thread. getScreenShot copies the drawing cache, then caches and compresses the image with Luban
 * on an io thread. On the main thread it passes the compressed file's URI to
 * IDEInterface.sendCapScreen.
 */
package com.garvabex.parents.module.webide

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.webkit.WebView
import android.widget.Toast
import com.garvabex.parents.utils.ImageSaveHelper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import top.zibin.luban.Luban

object WebViewHelper {

    @Throws(IOException::class)
    fun captureImage(activity: Activity,webView: WebView,ideInterface: IDEInterface){
        val view = activity.window.decorView
        val c = view.width
        val r = view.height
        // The bitmap matches the decor view's size, so a view that has not been laid out yet
        // (width or height 0) makes createBitmap throw.
        var bitmap = Bitmap.createBitmap(c, r, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        try {
            //需要内存卡权限
            val fname = Environment.getExternalStorageDirectory().path + "/webview_jietu.jpg"
            val fos: FileOutputStream
            fos = FileOutputStream(fname)
            // The JPEG quality is 70 on the 0–100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos)
            fos.close()
            Toast.makeText(activity, "截屏成功", Toast.LENGTH_LONG).show()
        } finally {
            // This runs even when writing the file throws, so the bitmap is still recycled and the
            // page callback still happens, while the IOException goes on to the caller.
            bitmap?.recycle()
            activity.runOnUiThread {
                LoadWebJsController.callbackH5RemoveImage(webView)
            }
        }
    }

        fun getScreenShot(activity: Activity,webView: WebView,ideInterface: IDEInterface) {
        val view = activity.window.decorView

            view.isDrawingCacheEnabled = true
            // The cache is copied before it is disabled, because disabling it may free the cached
            // bitmap.
            val bitmap: Bitmap = Bitmap.createBitmap(view.drawingCache)
            view.isDrawingCacheEnabled = false
            Flowable.just(bitmap)
                .observeOn(Schedulers.io())
                .map { map->
                        // 缓存图片到数据区
                        val cacheUrl = ImageSaveHelper.cacheBitmap(activity.applicationContext, map)
                        val cacheDir = File(cacheUrl)
                        // 回收图片
                        map.recycle()
                        // 压缩图片
                        val files =
                            Luban.with(activity.applicationContext)
                                .load(cacheDir)
                                .get()
                        // Only one file was loaded, so the first entry of Luban's result list is
                        // the compressed image.
                        files[0]
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it != null) {
                            val uri = Uri.fromFile(it)
                            ideInterface.sendCapScreen(uri);
                        }
                        LoadWebJsController.callbackH5RemoveImage(webView)
                    },
                    { e ->
                        e.printStackTrace()
                        // The error path ends like the success path but sends no URI.
                        LoadWebJsController.callbackH5RemoveImage(webView)
                    }
                )
    }


}
