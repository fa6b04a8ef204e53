/*
 * Loads the teacher info and the unit list for one course of a subject and passes each result's
 * get() value straight to the view. A teacher-info failure reports tag 2, and a unit-list failure
 * reports tag 1.
 */
package com.garvabex.parents.module.course.presenter

import com.garvabex.parents.module.course.contract.CourseUnitContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.rx.DataTransformUtil

class CourseUntPresenter : BasePresenter<CourseUnitContract.View>(), CourseUnitContract.Presenter {
    override fun getTeacherInfo(subjectId: Int, courseId: Int) {
        val observable = DataTransformUtil.transformData(apiService.getSubjectTeacherInfo(subjectId,courseId))
        addDisposable(observable,{
            // No isEmpty check comes before get() here, unlike the tab and calendar presenters.
            view.onGetTeacherInfo(it.get())
        }, { errMsg, code ->
            view.onNetError(2, errMsg, code)
        })
    }

    override fun getCourseContent(subjectId: Int, courseId: Int) {
        // This calls the same endpoint as CourseLevelPresenter.getUnitList but hands the whole
        // result to the view instead of only its units field.
        val observable = DataTransformUtil.transformData(apiService.getCurrentCourseUnitList(subjectId,courseId))
        addDisposable(observable,{
            view.onGetCourseUnitInfo(it.get())
        }, { errMsg, code ->
            view.onNetError(1, errMsg, code)
        })
    }
}
