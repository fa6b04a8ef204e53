/*
 * Fetches the order list with one apiService call, wrapped by DataTransformUtil.transformData and
 * registered with addDisposable. The unwrapped list goes to the view, and a failure is reported
 * with tag 0.
 */
package com.garvabex.parents.module.order.presenter

import com.garvabex.parents.module.order.contract.OrderListContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.rx.DataTransformUtil

class OrderListPresenter : BasePresenter<OrderListContract.View>(),
    OrderListContract.Presenter {
    override fun getOrderList() {
        addDisposable(DataTransformUtil.transformData(apiService.getOrderList()), { view.onGetOrderListSuccess(it.get()) },
            { errMsg, code -> view.onNetError(0, errMsg, code) })
    }
}
