/*
 * Declares the course unit View and Presenter; content and teacher info are each requested by
 * subject id and course id.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.CourseContent
import com.garvabex.parents.net.bean.response.TeacherBean

interface CourseUnitContract {
    interface View : IBaseView {
        fun onGetCourseUnitInfo(courContent: CourseContent)
        fun onGetTeacherInfo(teacherBean: TeacherBean)

    }
    interface Presenter : IPresenter {
        fun getCourseContent(subjectId: Int, courseId: Int)
        /**
         * Uses the same subjectId and courseId pair as getCourseContent. Both are Int, so swapping
         * them compiles without error.
         */
        fun getTeacherInfo(subjectId : Int,courseId : Int)
    }
}
