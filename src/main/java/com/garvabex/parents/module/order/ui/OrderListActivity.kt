/*
 * Shows the user's orders in a list view loaded through OrderListPresenter, with a title button
 * that opens a web page and item taps that open order details. initData asks the presenter for the
 * list, and the presenter answers through onGetOrderListSuccess or onNetError, which switch the
 * view state and, when there are orders, attach an OrderAdapter. Navigation goes through
 * RouterEnter with a path string and a parameter map.
 */
package com.garvabex.parents.module.order.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.garvabex.parents.R
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.module.order.adapter.OrderAdapter
import com.garvabex.parents.module.order.contract.OrderListContract
import com.garvabex.parents.module.order.presenter.OrderListPresenter
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.response.OrderBean
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter
import kotlinx.android.synthetic.main.activity_my_order.*

@Route(path = "/order/list")
class OrderListActivity : BaseMvpActivity<OrderListPresenter>(), OrderListContract.View {
    override fun createPresenter(): OrderListPresenter = OrderListPresenter()

    override fun getLayoutId(): Int = R.layout.activity_my_order

    override fun getTitleContent(): String = getString(R.string.title_my_order)

    override fun isDefaultLoading(): Boolean = true

    override fun initStateView() {
        // Only the fifth view slot is supplied, with the no-order layout; the other three are
        // null.
        stateControlView.initStateView(
                getLayoutId(),
                null,
                null,
                null,
                View.inflate(this, R.layout.view_no_order, null)
        )
    }

    override fun initView() {
        val findNoOrderTv = View.inflate(this, R.layout.view_title_right_tv, null) as TextView
        findNoOrderTv.text = getString(R.string.sub_title_find_no_order)
        // Tapping the right title text routes to "/web/details" with a WebCommonParam wrapping
        // Constants.URL_NOT_FIND_ORDER under the key "commonParams".
        addTitleRightView(findNoOrderTv, {
            RouterEnter(this).build("/web/details")
                .push(hashMapOf("commonParams" to WebCommonParam(Constants.URL_NOT_FIND_ORDER)))
        },10)
        lv_my_order.setOnItemClickListener { parent, view, position, id ->
            val orderBean = lv_my_order.getItemAtPosition(position)
            if (orderBean is OrderBean && !TextUtils.isEmpty(orderBean.orderNumber)) {
                // 跳转到订单详情页面
                val params = hashMapOf<String, Any>(
                        "orderNumber" to orderBean.orderNumber,
                        "orderType" to (orderBean.orderType ?: "")
                )
                (RouterEnter(this).build("/main/order_detail")).push(params)
            }
        }
    }

    override fun initData() {
        mPresenter.getOrderList()
    }

    // State 2 is set first on every success; an empty list then moves to state 5 with no adapter,
    // while a non-empty list gets a fresh OrderAdapter on each call.
    override fun onGetOrderListSuccess(data: List<OrderBean>) {
        setViewState(2)
        if (data.isEmpty()) {
            setViewState(5)
        } else {
            lv_my_order.adapter = OrderAdapter(this, data)
        }
    }

    // Errors only set state 2; the message, code and response are ignored.
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        setViewState(2)
    }
}
