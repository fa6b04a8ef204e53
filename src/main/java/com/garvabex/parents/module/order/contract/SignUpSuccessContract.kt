/*
 * Pairs getTeacherInfo, keyed by order number, with the view callback that receives the course
 * order info after sign-up succeeds.
 */
package com.garvabex.parents.module.order.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.CourseOrderInfo

interface SignUpSuccessContract {
    interface View : IBaseView {
        fun onGetTeacherInfoSuccess(info: CourseOrderInfo)
    }

    interface Presenter : IPresenter {
        fun getTeacherInfo(orderNumber: String)
    }
}
