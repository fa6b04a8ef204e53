package com.garvabex.parents.net.core.func

import com.garvabex.parents.base.exception.ApiException
import com.garvabex.parents.base.exception.ErrorStatus
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * For retryWhen: a network failure is retried up to count times, the n-th retry after
 * delay + (n - 1) * increaseDelay ms; any other error, or one past count, ends the stream.
 */
class RetryExceptionFunc(
    private val count: Int = 0,
    private val delay: Long = 500,
    private val increaseDelay: Long = 3000
) : Function<Observable<Throwable>, ObservableSource<*>> {

    override fun apply(errors: Observable<Throwable>): ObservableSource<*> {
        var retries = 0
        return errors.flatMap { e ->
            val isNetwork = e is ConnectException || e is SocketTimeoutException || e is TimeoutException ||
                e is UnknownHostException || (e is ApiException && e.errCode == ErrorStatus.NETWORK_ERROR)
            if (isNetwork && retries < count) {
                Observable.timer(delay + retries++ * increaseDelay, TimeUnit.MILLISECONDS)
            } else {
                Observable.error<Long>(e)
            }
        }
    }
}
