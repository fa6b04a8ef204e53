/*
 * Shown after payment. It fetches the class and teacher for the "orderNumber" extra and draws them
 * with showCourseOrderInfo, the same helper CourseInfoActivity uses on this shared layout. The 完成
 * button is wired in initView, apart from the data, so the page can be closed while it loads or
 * after an error. A missing orderNumber is sent as an empty string.
 */
package com.garvabex.parents.module.order.ui

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.R
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.order.contract.SignUpSuccessContract
import com.garvabex.parents.module.order.presenter.SignUpSuccessPresenter
import com.garvabex.parents.net.bean.response.CourseOrderInfo
import com.garvabex.parents.pattern.BaseMvpActivity

/** 报名成功: shown after a paid order, with the class and the teacher to add on WeChat. */
@Route(path = "/order/sign_up_success")
class SignUpSuccessActivity : BaseMvpActivity<SignUpSuccessContract.Presenter>(), SignUpSuccessContract.View {

    private val orderNumber by lazy { intent.getStringExtra("orderNumber") ?: "" }

    override fun createPresenter(): SignUpSuccessContract.Presenter = SignUpSuccessPresenter()
    override fun getLayoutId() = R.layout.activity_order_info
    override fun getTitleContent(): String = getString(R.string.title_sign_up_success)
    override fun isDefaultLoading() = true

    override fun initView() {
        findViewById<TextView>(R.id.tv_order_action1).run {
            text = "完成"
            visibility = View.VISIBLE
            setOnClickListener { finish() }
        }
    }

    override fun initData() {
        mPresenter.getTeacherInfo(orderNumber)
    }

    override fun onGetTeacherInfoSuccess(info: CourseOrderInfo) {
        setViewState(2)
        // The head line uses the order number from the intent, not one from the response.
        showCourseOrderInfo("报名成功\n订单编号：$orderNumber", info)
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        setViewState(2)
        ToastUtil.showToast(erMsg)
    }
}
