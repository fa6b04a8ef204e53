/*
 * Runs a once-per-second countdown on the main thread with RxJava, reporting the remaining seconds
 * and finishing at zero; the current subscription is kept so it can be cancelled.
 */
package com.garvabex.parents.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 倒计时辅助类
 * @param count Int 计时总秒数
 * @constructor
 */
class CountDownHelper(private var count : Int){
    var subscribe : Disposable? = null

    fun start(onTimeStart:()->Unit,onTimeProgress:(time:Long)->Unit,onTimeFinish:()->Unit){
        // Cancels any previous run so only one timer is active.
        dispose()
        subscribe = Observable.interval(0L,1L,TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ aLong ->
                    val time = count - aLong
                    // With count 3, ticks 0, 1 and 2 report 3, 2 and 1, and tick 3 finishes; count
                    // 0 finishes on the first tick.
                    if (time <= 0){
                        onTimeFinish()
                        dispose()
                    }else{
                        onTimeProgress(time)
                    }
                }
                        ,{throwable ->
                    throwable.printStackTrace()
                }
                )
        onTimeStart()

    }

    fun dispose() {
        subscribe?.dispose()
        subscribe = null
    }
}
