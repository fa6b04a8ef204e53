/*
 * Declares a two-step View and Presenter: courses are listed by subject id, and units by subject
 * id plus course id. Each View callback receives a non-null list.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.CourseBean
import com.garvabex.parents.net.bean.response.UnitBean

interface CourseLevelContract {
    interface View : IBaseView {
        fun onGetCourseList(courses: List<CourseBean>)
        /**
         * The parameter is named unit but holds a list of UnitBean.
         */
        fun onGetUnitList(unit: List<UnitBean>)
    }

    interface Presenter : IPresenter {
        fun getCourseList(subjectId: Int)
        fun getUnitList(subjectId: Int, courseId: Int)
    }
}
