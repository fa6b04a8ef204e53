/*
 * Fetches calendar courses for a time range and delivers them to the view as either a day result
 * or a month result. Both methods build the same request, call the same endpoint and flatten the
 * converted items the same way. They differ only in the view callback they call and in the error
 * tag, which is 1 for the day query and 2 for the month query.
 */
package com.garvabex.parents.module.course.presenter

import com.garvabex.parents.bean.request.CalendarResponse
import com.garvabex.parents.module.course.contract.CourseContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.rx.DataTransformUtil

class CoursePresenter : BasePresenter<CourseContract.View>(), CourseContract.Presenter {
    override fun getCourseInDay(startTime: Long, endTime: Long) {
        // The server expects times in seconds
        val request = CalendarResponse(beginTime = startTime / 1000, endTime = endTime / 1000)
        val observable = DataTransformUtil.transformData(apiService.getCalendarCourseNew(request))
        addDisposable(observable, {
            // An empty result and a result that flattens to no entries both reach the view as
            // null, never as an empty list.
            if (it.isEmpty()) {
                view.onGetCourseInDay(null)
            } else {
                val calendarBeanList =
                    it.get().map {
                        it.convertToCalendarBean()
                    }
                // Each item converts to its own list of calendar beans, and flatten joins them in
                // order, so items yielding 2 and 0 entries give one list of 2.
                val calendarBean = calendarBeanList.flatten()
                if (calendarBean.isEmpty()) {
                    view.onGetCourseInDay(null)
                } else {
                    view.onGetCourseInDay(calendarBean)
                }
            }
        }, { errMsg, code ->
            view.onNetError(1, errMsg, code)
        })
    }

    override fun getCourseInMonth(startTime: Long, endTime: Long) {
        // The server expects times in seconds
        val request = CalendarResponse(beginTime = startTime / 1000, endTime = endTime / 1000)
        val observable = DataTransformUtil.transformData(apiService.getCalendarCourseNew(request))
        addDisposable(observable, {
            if (it.isEmpty()) {
                view.onGetCourseInMonth(null)
            } else {
                val calendarBeanList =
                    it.get().map {
                        it.convertToCalendarBean()
                    }
                val calendarBean = calendarBeanList.flatten()
                // This is the same null-for-empty rule as the day query, applied to the month
                // callback.
                if (calendarBean.isEmpty()) {
                    view.onGetCourseInMonth(null)
                } else {
                    view.onGetCourseInMonth(calendarBean)
                }
            }
        }, { errMsg, code ->
            view.onNetError(2, errMsg, code)
        })
    }
}
