/*
 * Pairs a parameterless request for uncompleted courses, which returns nothing, with a View
 * callback that receives a non-null, possibly empty, list of CalendarCourse.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.CalendarCourse

interface UnCompletedCourseContract {
    interface View : IBaseView {
        fun onGetAllUnCompletedCourse(data: List<CalendarCourse>)
    }

    interface Presenter : IPresenter {
        fun getAllUnCompletedCourse()
    }
}
