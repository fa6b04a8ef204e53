/*
 * Loads the purchased courses from the presenter and lists them after the pool orders from the
 * intent, all in one adapter. Only purchase rows react to taps.
 */
package com.garvabex.parents.module.course.ui

import android.widget.ListView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.R
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.course.adapter.AllCourseAdapter
import com.garvabex.parents.module.course.contract.AllCourseContract
import com.garvabex.parents.module.course.presenter.AllCoursePresenter
import com.garvabex.parents.net.bean.response.PoolOrderBean
import com.garvabex.parents.net.bean.response.PurchaseBean
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter

/**
 * Purchased courses, after the pool orders passed in "allCourseList". A purchased course opens its
 * subject's level list.
 */
@Route(path = "/course/all_course")
class AllCourseActivity : BaseMvpActivity<AllCourseContract.Presenter>(), AllCourseContract.View {
    /**
     * Drops any element that is not a PoolOrderBean; a missing extra gives an empty list.
     */
    private val poolOrders by lazy {
        (intent.getSerializableExtra("allCourseList") as? List<*>).orEmpty().filterIsInstance<PoolOrderBean>()
    }

    override fun createPresenter(): AllCourseContract.Presenter = AllCoursePresenter()
    override fun getLayoutId() = R.layout.activity_list_with_white_bg
    override fun getTitleContent() = "全部课程"
    override fun isDefaultLoading() = true

    override fun initView() {
        findViewById<ListView>(R.id.lv_course).setOnItemClickListener { parent, _, position, _ ->
            (parent.getItemAtPosition(position) as? PurchaseBean)?.let {
                RouterEnter(this).build("/subject/courses").push(hashMapOf("title" to it.name, "subject_id" to it.id))
            }
        }
    }

    override fun initData() {
        mPresenter.getPurchaseCourse()
    }

    override fun onGetPurchaseCourse(data: List<PurchaseBean>) {
        setViewState(2)
        // The pool orders are shown only together with this response, so after a network error no
        // adapter is set and nothing is listed.
        findViewById<ListView>(R.id.lv_course).adapter = AllCourseAdapter(this, poolOrders + data)
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        setViewState(2)
        ToastUtil.showToast(erMsg)
    }
}
