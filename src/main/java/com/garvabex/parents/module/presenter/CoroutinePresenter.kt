/*
 * Gives presenters a main-thread coroutine scope that runs requests and sends each outcome to
 * success, error and finally callbacks. attachView stores the view, and the launch methods start
 * coroutines in presenterScope. Each coroutine wraps its block in try/catch inside coroutineScope,
 * so ordinary failures become callback calls instead of failing the scope. For requests, the
 * returned BaseResponse decides the path: errCode 0 goes to the success callback, and anything
 * else goes to the error callback. detachView cancels the scope for good, so coroutines launched
 * after it are cancelled at once.
 */
package com.garvabex.parents.module.presenter

import com.garvabex.parents.api.ApiService
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.exception.ApiException
import com.garvabex.parents.base.exception.ExceptionCheckUtil
import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.BaseResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 协程baseP 方法
 */
abstract class CoroutinePresenter<T : IBaseView> : IPresenter {

    /**
     * 网络请求接口
     */
    val apiService: ApiService by lazy { RetrofitManager.service }

    private var mRootView: T? = null

    /**
     * view
     */
    val view: T
        get() {
            // Throws before attachView and after detachView, so callbacks that run late must not
            // rely on this getter.
            return mRootView ?: throw ViewNotAttachedException()
        }

    val presenterScope: CoroutineScope by lazy {
        // A plain Job: an exception thrown out of a catch or finally callback fails this Job and
        // cancels every other coroutine launched here.
        CoroutineScope(Dispatchers.Main + Job())
    }


    override fun attachView(mRootView: IBaseView) {
        this.mRootView = mRootView as T
    }

    /**
     * 方法封装
     */
    private fun launchScope(block: suspend CoroutineScope.() -> Unit) {
        presenterScope.launch(block = block)
    }

    /**
     * 切换到 Ui 线程
     */
    suspend fun <T> launchUi(block: CoroutineScope.() -> T) {
        // The block's result is discarded; only its side effects on the main thread matter.
        withContext(Dispatchers.Main) {
            block()
        }
    }

    /**
     * 切换到IO 线程
     */
    suspend fun <T> launchIo(block: suspend CoroutineScope.() -> T) {
        withContext(Dispatchers.IO) {
            block()
        }
    }

    /**
     * 封装try-catch 忽略错误
     */
    fun launchWithTryCatch(
        tryBlock: suspend CoroutineScope.() -> Unit
    ) {
        launchScope {
            tryCatch(tryBlock, {

            }, {

            })
        }
    }

    /**
     * 封装try-catch
     */
    fun launchWithTryCatch(
        tryBlock: suspend CoroutineScope.() -> Unit,
        catchBlock: suspend CoroutineScope.(String?) -> Unit,
        finallyBlock: suspend CoroutineScope.() -> Unit
    ) {
        launchScope {
            tryCatch(tryBlock, catchBlock, finallyBlock)
        }
    }

    private suspend fun tryCatch(
        tryBlock: suspend CoroutineScope.() -> Unit,
        catchBlock: suspend CoroutineScope.(String?) -> Unit,
        finallyBlock: suspend CoroutineScope.() -> Unit
    ) {
        coroutineScope {
            try {
                tryBlock()
            } catch (e: Throwable) {
                // A cancelled scope is rethrown, so catchBlock never runs after detachView.
                if (e is CancellationException) throw e
                // Only the message is passed on, and it may be null for exceptions created without
                // one.
                catchBlock(e.message)
            } finally {
                // Runs after success, after a caught error and also on cancellation, so it suits
                // hiding loading indicators.
                finallyBlock()
            }
        }
    }

    /**
     * 获取响应实体，抽离请求体
     */
    fun <T> launchRequest(
        tryBlock: suspend CoroutineScope.() -> BaseResponse<T>,
        successBlock: suspend CoroutineScope.(T?) -> Unit,
        catchBlock: suspend CoroutineScope.(Int, String, String) -> Unit,
        finallyBlock: suspend CoroutineScope.() -> Unit
    ) {
        launchScope {
            requestTryCatch(tryBlock, successBlock, catchBlock, finallyBlock)
        }
    }

    private suspend fun <T> requestTryCatch(
        tryBlock: suspend CoroutineScope.() -> BaseResponse<T>,
        successBlock: suspend CoroutineScope.(T?) -> Unit,
        errorBlock: suspend CoroutineScope.(Int, String, String) -> Unit,
        finallyBlock: suspend CoroutineScope.() -> Unit
    ) {
        coroutineScope {
            try {
                val response = tryBlock()
                callResponse(response, {
                    // data() can be null even when errCode is 0, so successBlock must accept null.
                    successBlock(response.data())
                }, {
                    // A server-reported error has no raw body to pass on, so the third argument is
                    // empty here.
                    errorBlock(response.code(), response.msg(), "")
                })
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                // The returned pair supplies the code from its second item and the message from
                // its first, matching errorBlock's (Int, String, String) order.
                val error = ExceptionCheckUtil.exceptionCheck(e)
                var errStr = ""
                if (e is ApiException) {
                    // Only ApiException carries a raw response string; every other exception
                    // leaves the third argument empty.
                    errStr = e.response
                }
                errorBlock(error.second, error.first, errStr)
            } finally {
                finallyBlock()
            }
        }
    }

    private suspend fun <T> callResponse(
        response: BaseResponse<T>?, successBlock: suspend CoroutineScope.() -> Unit,
        errorBlock: suspend CoroutineScope.() -> Unit
    ) {
        coroutineScope {
            when {
                response == null || isEmptyResponse(response) ->
                    errorBlock()
                // Only errCode 0 counts as success; any other code, for example 401, goes to
                // errorBlock with the server's code and msg.
                response.errCode == 0 -> successBlock()
                else -> errorBlock()
            }
        }
    }

    private fun isEmptyResponse(obj: Any?): Boolean {
        if (obj == null) {
            return true
        }
        return obj is String && obj.toString().isEmpty()
    }

    override fun detachView() {
        // Cancelling stops coroutines that are still running; their CancellationException is
        // rethrown, so only finallyBlock still runs for them.
        presenterScope?.cancel()
        mRootView = null
    }

    private class ViewNotAttachedException : RuntimeException(
        "Please call IPresenter.attachView(IBaseView) before" +
                " requesting data to the IPresenter"
    )
}
