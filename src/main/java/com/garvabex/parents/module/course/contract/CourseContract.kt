/*
 * Declares the calendar-course View and Presenter, splitting requests into a day range and a month
 * range.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.CalendarCourseBean

interface CourseContract {
    interface View : IBaseView {
        fun onGetCourseInDay(course: List<CalendarCourseBean>?)
        fun onGetCourseInMonth(course: List<CalendarCourseBean>?)
    }

    interface Presenter : IPresenter {
        /**
         * Both presenter methods take a start and an end Long, and both View callbacks accept a
         * nullable list of CalendarCourseBean. The day query and the month query therefore differ
         * only by method name.
         */
        fun getCourseInDay(startTime: Long, endTime: Long)
        fun getCourseInMonth(startTime: Long, endTime: Long)
    }
}
