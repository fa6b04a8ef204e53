/*
 * Loads one order and prints its fields as plain text. The two follow-up requests are sent only
 * after the order itself succeeds. Each link stays hidden until its own callback shows it, so the
 * links appear independently and in whatever order their answers arrive.
 */
package com.garvabex.parents.module.order.ui

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.R
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.order.contract.OrderDetailsContract
import com.garvabex.parents.module.order.presenter.OrderDetailsPresenter
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.response.CourseOrderInfo
import com.garvabex.parents.net.bean.response.InvoiceBean
import com.garvabex.parents.net.bean.response.OrderDetailsBean
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter

/** 订单详情: the order's fields, then links to its course info and, once it can be issued, its invoice. */
@Route(path = "/main/order_detail")
class OrderDetailsActivity : BaseMvpActivity<OrderDetailsContract.Presenter>(), OrderDetailsContract.View {

    private val orderNumber by lazy { intent.getStringExtra("orderNumber") ?: "" }
    /**
     * Copied from the order's title and passed on to the course info page. It is set before
     * getCourseInfo is sent, so the link never carries the empty start value.
     */
    private var courseName = ""

    override fun createPresenter(): OrderDetailsContract.Presenter = OrderDetailsPresenter()
    override fun getLayoutId() = R.layout.activity_order_info
    override fun getTitleContent() = "订单详情"
    override fun isDefaultLoading() = true

    override fun initView() {
    }

    override fun initData() {
        // A missing extra is sent as an empty string rather than stopping the request.
        mPresenter.getOrderDetails(orderNumber, intent.getStringExtra("orderType") ?: "")
    }

    override fun onGetOrderDetailsSuccess(data: OrderDetailsBean) {
        setViewState(2)
        courseName = data.title
        findViewById<TextView>(R.id.tv_order_info).text = "${data.title}\n订单编号：${data.orderNumber}\n订单状态：${data.status}\n" +
                "订单原价：¥${data.originAmount}\n优惠金额：¥${data.couponAmount}\n抵扣金额：¥${data.discountAmount}\n" +
                "支付金额：¥${data.amount}\n支付方式：${data.payWay}\n支付时间：${data.payTime}\n上课时间：${data.serviceTime}"
        mPresenter.getCourseInfo(orderNumber)
        mPresenter.getInvoiceState(orderNumber)
    }

    override fun onGetCourseInfo(info: CourseOrderInfo) {
        action(R.id.tv_order_action1, "课程信息") {
            // The order number, course name and CourseOrderInfo go under the keys that
            // CourseInfoActivity reads back.
            RouterEnter(this).build("/order/course_info")
                .push(hashMapOf("orderNumber" to orderNumber, "courseName" to courseName, "courseOrderInfoSer" to info))
        }
    }

    override fun onGetInvoiceSuccess(data: InvoiceBean) {
        // When checkResult is false, the invoice link stays hidden.
        if (data.checkResult) {
            action(R.id.tv_order_action2, "申请发票") {
                RouterEnter(this).build("/web/details").push(hashMapOf("commonParams" to WebCommonParam(data.url)))
            }
        }
    }

    /**
     * Sets the text, makes the view visible and binds the click in one step. Calling it again on
     * the same id replaces the earlier listener.
     */
    private fun action(id: Int, text: String, onClick: () -> Unit) = findViewById<TextView>(id).run {
        this.text = text
        visibility = View.VISIBLE
        setOnClickListener { onClick() }
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        // netType 0 is the order itself; course info and invoice failures only leave their link hidden.
        if (netType == 0) {
            setViewState(2)
            ToastUtil.showToast(erMsg)
        }
    }
}
