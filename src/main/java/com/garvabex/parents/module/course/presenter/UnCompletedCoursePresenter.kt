/*
 * Requests all courses with the uncompleted filter and passes only the response's uncompleted
 * field to the view, while a failure goes to onNetError with first argument 1.
 */
package com.garvabex.parents.module.course.presenter

import com.garvabex.parents.module.course.contract.UnCompletedCourseContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.rx.DataTransformUtil

class UnCompletedCoursePresenter : BasePresenter<UnCompletedCourseContract.View>(),
    UnCompletedCourseContract.Presenter {
    /**
     * Same API call as OldCoursePresenter.getAllCourse, but only the uncompleted part of the
     * result reaches the view.
     */
    override fun getAllUnCompletedCourse() {
        addDisposable(
            DataTransformUtil.transformData(apiService.getAllCourse(uncompleted = true)),
            { it ->
                view.onGetAllUnCompletedCourse(it.get().uncompleted)
            },
            { errMsg, code ->
                view.onNetError(1, errMsg, code)
            }
        )
    }
}
