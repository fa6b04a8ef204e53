/*
 * Subscribes an Observable through three overloads that fill in no-op callbacks and delegate to
 * toSubscriber3, which applies RxTransform.executor2main() and routes items, errors and completion
 * to the given lambdas. Errors are converted by ExceptionCheckUtil.exceptionCheck into a pair
 * whose first and second reach the failure callback as a String and an Int.
 */
package com.garvabex.parents.rx

import com.garvabex.parents.base.exception.ExceptionCheckUtil
import com.garvabex.parents.base.rx.RxTransform
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 *
 *     desc  : Observable.subscribe() 的扩展
 * */

object SubscribeObserver {

    /**
     * 订阅
     */
    fun <T> toSubscriber1(observable: Observable<T>,
                          onSuccessAction: (T) -> Unit
    ): Disposable {
        // Failures go to an empty callback here, so errors are not reported to the caller.
        return toSubscriber2(observable, onSuccessAction, { _, _ -> })
    }

    /**
     * 订阅
     */
    fun <T> toSubscriber2(observable: Observable<T>,
                          onSuccessAction: (T) -> Unit,
                          onFailsAction: ((String, Int) -> Unit) = { _, _ -> }
    ): Disposable {
        // The completion callback is empty, so completion triggers nothing.
        return toSubscriber3(observable, onSuccessAction, onFailsAction, {})
    }

    /**
     * 订阅
     */
    fun <T> toSubscriber3(observable: Observable<T>,
                          onSuccessAction: (T) -> Unit,
                          onFailsAction: (String, Int) -> Unit,
                          onCompleteAction: () -> Unit
    ): Disposable {
        // The returned Disposable is the caller's only handle to stop delivery to these callbacks.
        return observable.compose(RxTransform.executor2main())
                .subscribe({
                    onSuccessAction.invoke(it)
                }, {
                    ExceptionCheckUtil.exceptionCheck(it).apply {
                        onFailsAction.invoke(this.first, this.second)
                    }
                }, {
                    onCompleteAction.invoke()
                })
    }
}
