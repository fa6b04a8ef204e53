package com.garvabex.parents.net.core.transform

import com.garvabex.parents.base.exception.ApiException
import com.garvabex.parents.base.exception.ExceptionCheckUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * Turns every error into an ApiException carrying the message and code from ExceptionCheckUtil.
 */
class HandleErrTransformer<T> : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> =
        upstream.onErrorResumeNext { t: Throwable ->
            Observable.error(if (t is ApiException) t else ExceptionCheckUtil.exceptionCheck(t).let { ApiException(it.first, it.second) })
        }
}
