/*
 * Pairs presenter requests with view callbacks for an order's details page. Each lookup is keyed
 * by order number; getOrderDetails also takes an order type, and getCourseInfo and getInvoiceState
 * feed onGetCourseInfo and onGetInvoiceSuccess.
 */
package com.garvabex.parents.module.order.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.CourseOrderInfo
import com.garvabex.parents.net.bean.response.InvoiceBean
import com.garvabex.parents.net.bean.response.OrderDetailsBean

interface OrderDetailsContract {
    interface View : IBaseView {
        fun onGetOrderDetailsSuccess(data: OrderDetailsBean)
        fun onGetCourseInfo(info: CourseOrderInfo)
        fun onGetInvoiceSuccess(data: InvoiceBean)
    }

    interface Presenter : IPresenter {
        fun getOrderDetails(orderNumber: String, orderType: String)
        fun getCourseInfo(orderNumber: String)
        fun getInvoiceState(orderNumber: String)
    }
}
