/*
 * Loads course-tab data: the latest courses for one subject, a mixed course list for a subject
 * group, user pool info and an activity lesson. Each request runs through
 * DataTransformUtil.transformData and addDisposable. An empty result reaches the view as null.
 * Errors go to onNetError with tag 2 for both course lists and tag 1 for the pool info and
 * activity lesson.
 */
package com.garvabex.parents.module.course.presenter

import com.garvabex.parents.bean.request.LatestCoursesRequest
import com.garvabex.parents.module.course.contract.CourseTabContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.response.SubjectGroupBean
import com.garvabex.parents.net.bean.response.SubjectICommons
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.utils.CourseUtil

class CourseTabPresenter : BasePresenter<CourseTabContract.View>(), CourseTabContract.Presenter {
    override fun getCourses(subjectId: Int, courseCategoryId: Int?) {
        // Subjects for which SubjectICommons.isMorton returns true use the Morton endpoint. All
        // other subjects use getLatestCourses, with the category passed on unchanged, null
        // included.
        val observable =
            if (SubjectICommons.isMorton(subjectId)) {
                DataTransformUtil.transformData(
                    apiService.getLatestMortonCourses(
                        subjectId = subjectId,
                        courseCategoryId = if (SubjectICommons.isMorton(subjectId) && (courseCategoryId == null || courseCategoryId ==0)) 10 else courseCategoryId
                    )
                )
            } else {
                DataTransformUtil.transformData(
                    apiService.getLatestCourses(
                        subjectId = subjectId,
                        courseCategoryId = courseCategoryId
                    )
                )
            }
        addDisposable(observable, {
                if (it.isEmpty())
                    view.onGetCourses(null)
                else
                    view.onGetCourses(it.get())
        }, { errMsg, code ->
            view.onNetError(2, errMsg, code)
        })
    }

    override fun getCourseMix(subjectGroupBean: SubjectGroupBean) {
        // If the util result is not a MutableMap, the as? cast yields null and an empty map is
        // used, so the request is still sent with no subject-to-category entries.
        val courseArrays: MutableMap<String, List<Int>> = (CourseUtil.getCourseArraysBySubjectGroup(subjectGroupBean) as? MutableMap<String, List<Int>>)
            ?: mutableMapOf()
        val courseRequest = LatestCoursesRequest(subjectIdCCID = courseArrays)
        val observable = DataTransformUtil.transformData(apiService.getLatestCoursesNew(courseRequest))
        addDisposable(observable, {
            if (it.isEmpty()) {
                view.onGetCourses(null)
            } else {
                // Each returned item is converted to a course item bean, and a list that converts
                // to zero items is reported as null, the same as an empty result.
                val courses = it.get().map {
                    it.convertToCourseItemBean()
                }
                if (courses.size < 1)
                    view.onGetCourses(null)
                else
                    view.onGetCourses(courses)
            }
        }, { errMsg, code ->
            view.onNetError(2, errMsg, code)
        })
    }

    override fun getUserPoolInfo() {
        val observable = DataTransformUtil.transformData(apiService.getUserPoolInfo())
        addDisposable(observable, {
            if (it.isEmpty()) {
                view.onGetUserPoolInfo(null)
            } else {
                // The pool info goes to the view unconverted.
                view.onGetUserPoolInfo(it.get())
            }
        }, { errMsg, code -> view.onNetError(1, errMsg, code) })
    }

    override fun getActivityLesson(subjectId: Int) {
        val observable = DataTransformUtil.transformData(apiService.getActivityClass(subjectId = subjectId))
        addDisposable(observable, {
            if (it.isEmpty()) {
                view.onGetActivityLesson(null)
            } else {
                // The activity lesson is passed through unconverted, with the same null-for-empty
                // rule as the other calls.
                view.onGetActivityLesson(it.get())
            }
        }, { errMsg, code ->
            view.onNetError(1, errMsg, code)
        })
    }
}
