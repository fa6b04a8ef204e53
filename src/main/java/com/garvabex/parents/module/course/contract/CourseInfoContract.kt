/*
 * Pairs a presenter request keyed by a String order number, which returns nothing, with a View
 * callback that receives one non-null CourseOrderInfo.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.CourseOrderInfo

interface CourseInfoContract {
    interface View : IBaseView {
        fun onGetCourseInfo(info: CourseOrderInfo)
    }

    interface Presenter : IPresenter {
        fun getCourseInfo(orderNumber: String)
    }
}
