/*
 * Declares the course tab View and Presenter. All three View callbacks take nullable lists, so
 * each must handle null as well as an empty list.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.ActivityClassBean
import com.garvabex.parents.net.bean.response.NewCourseItemBean
import com.garvabex.parents.net.bean.response.SubjectGroupBean
import com.garvabex.parents.net.bean.response.UserPoolInfoBean

interface CourseTabContract {
    interface View : IBaseView {
        fun onGetUserPoolInfo(poolInfo: List<UserPoolInfoBean>?)
        fun onGetCourses(courses: List<NewCourseItemBean>?)
        fun onGetActivityLesson(lessons: List<ActivityClassBean>?)
    }

    interface Presenter : IPresenter {
        fun getUserPoolInfo()
        /**
         * courseCategoryId is the last parameter and defaults to null, so getCourses(5) is a valid
         * call. Implementations inherit this default and cannot redeclare it.
         */
        fun getCourses(subjectId: Int, courseCategoryId: Int? = null)
        fun getActivityLesson(subjectId: Int)
        /**
         * Takes a whole SubjectGroupBean rather than an id. No View callback here is typed for a
         * course mix.
         */
        fun getCourseMix(subjectGroupBean: SubjectGroupBean)
    }
}
