/*
 * Fetches the purchased courses with no parameters and gives the unwrapped result to the view; on
 * failure the view gets onNetError tagged 1, plus the message and code from the error callback.
 */
package com.garvabex.parents.module.course.presenter

import com.garvabex.parents.module.course.contract.AllCourseContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.rx.DataTransformUtil

class AllCoursePresenter : BasePresenter<AllCourseContract.View>(), AllCourseContract.Presenter {

    override fun getPurchaseCourse() {
        val apiService = getApiService()
        val observable = DataTransformUtil.transformData(apiService.getPurchaseCourse())
        addDisposable(observable, {
            view.onGetPurchaseCourse(it.get())
        }, { errorMsg, errorCode ->
            view.onNetError(1, errorMsg, errorCode)
        })
    }

}
