/*
 * Loads the invoice state, order details and course info for the order details screen. Each method
 * wraps one apiService call with DataTransformUtil.transformData and registers it through
 * addDisposable. Results go to the view unwrapped. Failures reach view.onNetError with tag 0 for
 * the details request and tag 1 for the other two.
 */
package com.garvabex.parents.module.order.presenter

import com.garvabex.parents.module.order.contract.OrderDetailsContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.rx.DataTransformUtil

class OrderDetailsPresenter : BasePresenter<OrderDetailsContract.View>(),
    OrderDetailsContract.Presenter {

    override fun getInvoiceState(orderNumber: String) {
        addDisposable(DataTransformUtil.transformData(apiService.getInvoiceState(orderNumber)), {
            view.onGetInvoiceSuccess(it.get())
        }, { errMsg, code ->
            view.onNetError(1, errMsg, code)
        })
    }

    override fun getOrderDetails(orderNumber: String, orderType: String) {
        // Named arguments bind orderType and orderNumber by name, so their order here need not
        // match the API method's parameters.
        addDisposable(DataTransformUtil.transformData(apiService.getOrderDetails(orderType = orderType, orderNumber = orderNumber)), {
            view.onGetOrderDetailsSuccess(it.get())
        }, { errMsg, code ->
            view.onNetError(0, errMsg, code)
        })
    }

    override fun getCourseInfo(orderNumber: String) {
        addDisposable(DataTransformUtil.transformData(apiService.getCourseOrderInfo(orderNumber)), {
            view.onGetCourseInfo(it.get())
        }, { errMsg, code ->
            view.onNetError(1, errMsg, code)
        })
    }
}
