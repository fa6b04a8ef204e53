/*
 * Fetches course details for one order number and hands the unwrapped result to the view,
 * reporting any failure to onNetError with tag 1.
 */
package com.garvabex.parents.module.course.presenter

import com.garvabex.parents.module.course.contract.CourseInfoContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.rx.DataTransformUtil

class CourseInfoPresenter : BasePresenter<CourseInfoContract.View>(), CourseInfoContract.Presenter {
    override fun getCourseInfo(orderNumber: String) {
        addDisposable(DataTransformUtil.transformData(apiService.getCourseOrderInfo(orderNumber)), {
            view.onGetCourseInfo(it.get())
        }, { errMsg, errCode ->
            view.onNetError(1, errMsg, errCode)
        })
    }
}
