/*
 * Runs suspend work for view models in viewModelScope and reports its progress and failures to the
 * UI through one SingleLiveEvent of UIState. Both launchIt methods set ShowLoading, run the block
 * on Dispatchers.IO, and let handleException turn any non-cancellation failure into an
 * ApiException. That exception is posted as Toast and Error states before DismissLoading is set.
 * launchItThrowError also unwraps a BaseResponse and treats an unsuccessful one as a failure.
 */
package com.garvabex.parents.pattern.mvvm

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.viewModelScope
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.exception.ApiException
import com.garvabex.parents.base.exception.ExceptionCheckUtil
import com.garvabex.parents.net.BaseResponse
import com.garvabex.parents.pattern.mvvm.event.SingleLiveEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel : AndroidViewModel(AppParamsImpl.get().p.application()),
        LifecycleObserver {

    inner class UIChange {
        /**
         * Created on first access, so observers and emitters share one event stream per view
         * model.
         */
        val callUI by lazy { SingleLiveEvent<UIState>() }
    }

    val defUI by lazy { UIChange() }


    fun launchUi(block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch {
            block()
        }
    }

    /**
     * The block runs only when the flow is collected, once per collection, and emits a single
     * value.
     */
    fun <T> launchFlow(block: suspend () -> T): Flow<T> = flow {
        emit(block())
    }

    fun launchItCatchedError(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend CoroutineScope.(ApiException) -> Unit,
        complete: suspend CoroutineScope.() -> Unit = {},
        netType: Int,
        isShowDialog: Boolean = true,
    ) {
        // ShowLoading is set with value, not posted, so callers must be on the main thread.
        if (isShowDialog) {
            defUI.callUI.value = UIState.ShowLoading();
        }
        launchUi {
            handleException(
                { withContext(Dispatchers.IO) { block() } },
                {
                    // A Toast is posted only for a non-empty message, but Error is always posted,
                    // carrying netType so observers can tell which request failed.
                    if (!it.erMsg.isNullOrEmpty()) {
                        defUI.callUI.postValue(UIState.Toast(it.erMsg));
                    }
                    defUI.callUI.postValue(UIState.Error(netType, it.erMsg, it.errCode, it.response));
                    error(it)
                },
                {
                    // This runs in handleException's finally, so DismissLoading is sent even when
                    // isShowDialog was false.
                    defUI.callUI.value = UIState.DismissLoading();
                    complete()
                }
            )
        }
    }

    /**
     * 扔异常请求
     */
    fun <T> launchItThrowError(
        block: suspend CoroutineScope.() -> BaseResponse<T>,
        success: (T) -> Unit,
        error: (ApiException) -> Unit,
        complete: () -> Unit = {},
        netType: Int,
        isShowDialog: Boolean = true,
    ) {
        if (isShowDialog) {
            defUI.callUI.value = UIState.ShowLoading();
        }
        launchUi {
            handleException(
                {
                    withContext(Dispatchers.IO) {
                        val response = block()
                        // For example, a response whose isSuccess() is false with msg "x" and code
                        // 500 becomes ApiException("x", 500) carrying the response text, and it
                        // reaches the error lambda.
                        if (!response.isSuccess()) throw ApiException(
                            response.msg(),
                            response.code()
                        ).also {
                            it.response = response.toString();
                        }
                        response.data()
                    }.let {
                        // success runs after withContext returns, so it is back on
                        // viewModelScope's dispatcher, and anything it throws is also caught and
                        // reported.
                        success(it)
                    }
                },
                {
                    if (!it.erMsg.isNullOrEmpty()) {
                        defUI.callUI.postValue(UIState.Toast(it.erMsg));
                    }
                    defUI.callUI.postValue(UIState.Error(netType, it.erMsg, it.errCode, it.response));
                    error(it)
                },
                {
                    defUI.callUI.value = UIState.DismissLoading();
                    complete()
                }
            )
        }
    }


    private suspend fun handleException(
        block: suspend CoroutineScope.() -> Unit,
        errors: suspend CoroutineScope.(ApiException) -> Unit,
        complete: suspend CoroutineScope.() -> Unit
    ) {
        coroutineScope {
            try {
                block()
            } catch (e: Throwable) {
                // Cancellation is rethrown so that a cancelled scope is not shown to the user as
                // an Error state.
                if (e is CancellationException) throw e
                if (e is ApiException) {
                    errors(e)
                } else {
                    // Any other throwable is mapped to a message and code pair, in the same order
                    // the ApiException constructor takes them.
                    val exceptionRule = ExceptionCheckUtil.exceptionCheck(e)
                    errors(ApiException(exceptionRule.first, exceptionRule.second))
                }
            } finally {
                complete()
            }
        }
    }

    override fun onCleared() {
        // Cancels every job started through launchUi before the base class clears the view model.
        viewModelScope.cancel()
        super.onCleared()
    }
}
