/*
 * Runs as the DisposableObserver of a streamed download. onNext moves the copy onto the pool so
 * the delivering thread is not blocked. Disposing the observer stops the copy loop and suppresses
 * any completion report. Write failures come back through onError, the same path upstream errors
 * take.
 */
package com.garvabex.parents.net.core.subscriber

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.garvabex.parents.base.exception.ApiException
import com.garvabex.parents.base.exception.ExceptionCheckUtil
import com.garvabex.parents.base.executor.ThreadPoolManager
import com.garvabex.parents.net.core.callback.CallBack
import com.garvabex.parents.net.core.callback.DownloadProgressCallBack
import io.reactivex.observers.DisposableObserver
import java.io.File
import okhttp3.ResponseBody

/**
 * Writes a downloaded body to savePath/saveName (defaults: the app's external files folder, or its
 * files folder, and a name from the current time) on the shared pool, and reports to callBack on the
 * main thread: progress and the saved path for a DownloadProgressCallBack, then onCompleted; a
 * failure goes to onError as an ApiException.
 */
class DownloadSubscriber<T>(
    context: Context,
    private val savePath: String?,
    private val saveName: String?,
    private val callBack: CallBack<T>?
) : DisposableObserver<ResponseBody>() {

    /**
     * The pool task reads this field; it keeps the application context when there is one instead
     * of the given one.
     */
    private val context = context.applicationContext ?: context
    /**
     * Every callBack call from the pool thread is posted through this main-looper handler.
     */
    private val main = Handler(Looper.getMainLooper())

    override fun onStart() {
        callBack?.onStart()
    }

    override fun onNext(body: ResponseBody) {
        ThreadPoolManager.getExecutor().execute {
            try {
                // getExternalFilesDir(null) can return null, for example when external storage is
                // not available, so filesDir is the fallback.
                val dir = File(savePath ?: (context.getExternalFilesDir(null) ?: context.filesDir).path)
                dir.mkdirs()
                val file = File(dir, saveName ?: "download_${System.currentTimeMillis()}")
                // OkHttp gives -1 when the length is unknown, and that value is passed on
                // unchanged as the total.
                val total = body.contentLength()
                var read = 0L
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        // The loop checks isDisposed once per chunk, so a dispose stops the copy
                        // early and leaves a partial file.
                        while (!isDisposed) {
                            val n = input.read(buffer)
                            if (n == -1) break
                            output.write(buffer, 0, n)
                            read += n
                            // This copies the count into a val so each posted lambda keeps its own
                            // value rather than the var that keeps growing.
                            val done = read
                            // There is one post per chunk of up to 8192 bytes, so a 1 MiB body
                            // gives 128 progress posts.
                            main.post { (callBack as? DownloadProgressCallBack<T>)?.update(done, total, false) }
                        }
                    }
                }
                // When disposed, no completion is reported and the partial file stays.
                if (isDisposed) return@execute
                main.post {
                    (callBack as? DownloadProgressCallBack<T>)?.apply {
                        update(read, total, true)
                        onComplete(file.path)
                    }
                    // onCompleted reaches every callback kind, after onComplete(path) for progress
                    // callbacks.
                    callBack?.onCompleted()
                }
            } catch (e: Throwable) {
                main.post { onError(e) }
            }
        }
    }

    override fun onError(e: Throwable) {
        // An ApiException passes unchanged; any other error becomes an ApiException built from the
        // pair ExceptionCheckUtil returns.
        callBack?.onError(e as? ApiException ?: ExceptionCheckUtil.exceptionCheck(e).let { ApiException(it.first, it.second) })
    }

    /**
     * Upstream completion is ignored, because success is reported only after onNext has written
     * the file.
     */
    override fun onComplete() {}
}
