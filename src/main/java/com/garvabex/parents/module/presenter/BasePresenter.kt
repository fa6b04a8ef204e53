/*
 * Base presenter that holds one attached view and runs Observable requests composed with
 * RxTransform.executor2main(), sending each outcome to success, failure and completion callbacks.
 * attachView must come before view is read. detachView cancels the subscriptions added through
 * addDisposable and addDisposable1, then drops the view. Failures become a message and code
 * through ExceptionCheckUtil, except that addDisposable1 reads them straight from an ApiException.
 * addDisposableOutComposite keeps no handle, so its requests outlive detachView.
 */
package com.garvabex.parents.module.presenter

import android.util.Log
import com.garvabex.parents.api.ApiService
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.exception.ApiException
import com.garvabex.parents.base.exception.ExceptionCheckUtil
import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.base.rx.RxTransform
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

open class BasePresenter<T : IBaseView> : IPresenter {

    /**
     * 相当于View一样的概念
     */
    private var mRootView: T? = null

    /**
     * 获取View,处理返回null的情况
     */
    val view: T
        get() {
            // Throws both before attachView and after detachView, since each leaves mRootView
            // null.
            return mRootView ?: throw ViewNotAttachedException()
        }

    /**
     * 管理订阅
     */
    private val compositeDisposable: CompositeDisposable by lazy {
        // Created on first use and shared by both tracked request helpers, then disposed in
        // detachView.
        CompositeDisposable()
    }

    /**
     * Retrofit 接口服务
     */
    @get:JvmName("apiServiceLazy")
    val apiService: ApiService by lazy {
        // Fetched from RetrofitManager once per presenter on first access; the JvmName renames the
        // generated getter so it does not clash on the JVM with getApiService below.
        RetrofitManager.getService()
    }

    /** Java-style accessor for [apiService], as some presenters call it. */
    fun getApiService(): ApiService = apiService

    override fun attachView(mRootView: IBaseView) {
        // The cast to T is unchecked because of erasure, so a view of another type is only caught
        // later, where view is used as T.
        this.mRootView = mRootView as T
    }

    override fun detachView() {
        // Cancelling subscriptions before dropping the view keeps callbacks from reaching a view
        // that is being detached.
        removeDisposable()
        this.mRootView = null
    }

    private fun removeDisposable() {
        compositeDisposable.dispose()
        compositeDisposable.clear()
    }

    /**
     * 添加请求操作
     */
    fun <R> addDisposable(
        observable: Observable<R>,
        onSuccessAction: (result: R) -> Unit,
        onFailsAction: (errMsg: String, errCode: Int) -> Unit = { it, it1 -> },
        onCompleteAction: () -> Unit = { }
    ) {
        val disposable = observable.compose(RxTransform.executor2main())
            .subscribe({
                onSuccessAction.invoke(it)
            }, {
                Log.e("zhangsan", "net error")
                // exceptionCheck yields a message-and-code pair, passed on as errMsg and errCode.
                val pair = ExceptionCheckUtil.exceptionCheck(it)
                onFailsAction.invoke(pair.first, pair.second)
            }, {
                onCompleteAction.invoke()
            })

        // Tracking the handle lets detachView cancel this request.
        compositeDisposable.add(disposable)
    }

    /**
     * 添加请求操作,失败回调额外带回接口返回内容
     */
    fun <R> addDisposable1(
        observable: Observable<R>,
        onSuccessAction: (result: R) -> Unit,
        onFailsAction: (errMsg: String, errCode: Int, errDetail: String) -> Unit = { t, t1, t2 -> },
        onCompleteAction: () -> Unit = { }
    ) {
        val disposable = observable.compose(RxTransform.executor2main())
            .subscribe({
                onSuccessAction.invoke(it)
            }, {
                Log.e("zhangsan", "11111")
                // Only an ApiException supplies the response, sent as errDetail; every other error
                // gets an empty detail string.
                if (it is ApiException) {
                    onFailsAction.invoke(it.erMsg, it.errCode, it.response)
                } else {
                    val pair = ExceptionCheckUtil.exceptionCheck(it)
                    onFailsAction.invoke(pair.first, pair.second, "")
                }

            }, {
                onCompleteAction.invoke()
            })

        compositeDisposable.add(disposable)
    }

    /**
     * 添加请求操作,不加入订阅管理,detachView 时不会被取消
     */
    fun <R> addDisposableOutComposite(
        observable: Observable<R>,
        onSuccessAction: (result: R) -> Unit,
        onFailsAction: (errMsg: String, errCode: Int) -> Unit = { it, it1 -> },
        onCompleteAction: () -> Unit = { }
    ) {
        // The returned Disposable is discarded, so nothing here can cancel this request, and its
        // callbacks may still run after detachView.
        observable.compose(RxTransform.executor2main())
            .subscribe({
                onSuccessAction.invoke(it)
            }, {
                val pair = ExceptionCheckUtil.exceptionCheck(it)
                onFailsAction.invoke(pair.first, pair.second)
            }, {
                onCompleteAction.invoke()
            })
    }

    private class ViewNotAttachedException : RuntimeException("Please call IPresenter.attachView(IBaseView) before" + " requesting data to the IPresenter")
}
