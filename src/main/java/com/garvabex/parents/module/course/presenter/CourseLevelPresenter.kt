/*
 * Loads a subject's course list and a course's unit list from apiService and hands each result to
 * the view. Both calls go through DataTransformUtil.transformData and addDisposable. Failures
 * reach view.onNetError with tag 1 for the course list and tag 2 for the unit list.
 */
package com.garvabex.parents.module.course.presenter

import com.garvabex.parents.module.course.contract.CourseLevelContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.rx.DataTransformUtil

class CourseLevelPresenter : BasePresenter<CourseLevelContract.View>(), CourseLevelContract.Presenter {
    override fun getCourseList(subjectId: Int) {
        val observable = DataTransformUtil.transformData(apiService.getCurrentSubjectCourseList(subjectId))
        addDisposable(observable, {
                // There is no isEmpty check here, unlike CoursePresenter and CourseTabPresenter,
                // so the get() value goes to the view as is.
                view.onGetCourseList(it.get())
        }, { errMsg, code ->
            view.onNetError(1, errMsg, code)
        })
    }

    override fun getUnitList(subjectId: Int, courseId: Int) {
        val observable = DataTransformUtil.transformData(apiService.getCurrentCourseUnitList(subjectId, courseId))
        addDisposable(observable, {
                // Only the units field of the fetched result is passed on, and the rest of the
                // response is not used.
                view.onGetUnitList(it.get().units)
        }, { errMsg, code ->
            view.onNetError(2, errMsg, code)
        })
    }
}
