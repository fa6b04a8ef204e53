/*
 * Declares the View and Presenter for expanding a subject into its courses and into a mixed list
 * of CourseLevels.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.CourseLevels
import com.garvabex.parents.net.bean.response.SubjectICommons
import java.io.Serializable

interface CourseExpendContract {
    interface View : IBaseView {
        /**
         * courses is typed only as Serializable, so the View has to check each element's runtime
         * type. The subject is passed back alongside the list.
         */
        fun onGetCourseInfo(subject : SubjectICommons,courses : List<Serializable>?)
        fun onGetCourseMix(courses : List<CourseLevels>?)
    }

    interface Presenter : IPresenter {
        fun getCourses(subject: SubjectICommons)
        /**
         * The map values are MutableList<Int>, so the declared type lets an implementation change
         * the lists the caller passes in.
         */
        fun getCourseMix(subjectCCID: Map<String,MutableList<Int>>)
    }
}
