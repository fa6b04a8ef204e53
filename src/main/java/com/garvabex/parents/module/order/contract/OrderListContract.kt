/*
 * Pairs a single presenter call, getOrderList, with the view callback that receives the loaded
 * orders.
 */
package com.garvabex.parents.module.order.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.OrderBean

interface OrderListContract {
    interface View : IBaseView {
        fun onGetOrderListSuccess(data: List<OrderBean>)
    }

    interface Presenter : IPresenter {
        fun getOrderList()
    }
}
