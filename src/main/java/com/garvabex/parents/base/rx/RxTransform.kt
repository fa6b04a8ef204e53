/*
 * Provides reusable ObservableTransformers that move upstream subscription work off the main
 * thread and deliver emissions on the Android main thread; each is applied to a stream with
 * compose().
 */
package com.garvabex.parents.base.rx

import com.garvabex.parents.base.executor.ThreadPoolManager
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxTransform {
    //执行在线程池（非UI线程）方法 observeOn 是在 UI 线程（onNext）
    fun <T> executor2main(): ObservableTransformer<T, T> {
        // Each Schedulers.from call wraps whatever ThreadPoolManager.getExecutor() returns in a
        // fresh Scheduler, so both subscribing and disposing run on that pool.
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.from(ThreadPoolManager.getExecutor()))
                .unsubscribeOn(Schedulers.from(ThreadPoolManager.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    //IO线程
    fun <T> io2main(): ObservableTransformer<T, T> {
        // Same shape as executor2main but uses RxJava's shared io scheduler, which is meant for
        // blocking work.
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
