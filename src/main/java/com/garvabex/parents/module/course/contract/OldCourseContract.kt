/*
 * Declares the older course View and Presenter. It has four request methods and four View
 * callbacks, covering all courses, a chosen day, purchases and the chapter being learned.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.Chapter
import com.garvabex.parents.net.bean.response.Course
import com.garvabex.parents.net.bean.response.ICommon

interface OldCourseContract {
    interface View : IBaseView {
        //获取所有课程
        fun onGetAllCourse(course: Course)

        /**
         * Receives the same Course type as onGetAllCourse, so the View cannot tell the two results
         * apart by type.
         */
        fun onGetChooseDayCourse(course: Course)

        fun onGetPurchaseCourse(data: List<ICommon>)

        fun onGetLearningChapter(chapter: Chapter)
    }

    interface Presenter : IPresenter {
        fun getAllCourse()

        /**
         * Takes a start and end Long range. The other three presenter methods take no parameters.
         */
        fun getChooseDayCourse(startTime: Long, endTime: Long)

        fun getLearningChapter()

        fun getPurchaseCourse()
    }
}
