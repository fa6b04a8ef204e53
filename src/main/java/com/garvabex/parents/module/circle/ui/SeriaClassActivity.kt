/*
 * Shows the series list passed in at once, then asks the presenter for a fresh one. Both lists go
 * through showTemplates, which replaces the adapter, so the server's list overwrites the first
 * one. A tap pushes the tapped bean to /series/detail under "templete".
 */
package com.garvabex.parents.module.circle.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.R
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.circle.adapter.SeriaTempleteAdapter
import com.garvabex.parents.module.circle.contract.SeriaClassContract
import com.garvabex.parents.module.circle.presenter.SeriaClassPresenter
import com.garvabex.parents.net.bean.response.SeriaTempleteBean
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter

/**
 * The series (template) classes; starts from the list the circle passes in "serialTemplate" and
 * refreshes it. A series opens its video page.
 */
@Route(path = "/lessons/series")
class SeriaClassActivity : BaseMvpActivity<SeriaClassContract.Presenter>(), SeriaClassContract.View {

    override fun createPresenter(): SeriaClassContract.Presenter = SeriaClassPresenter()
    override fun getLayoutId() = R.layout.activity_course_recycler
    override fun getTitleContent() = "系列课"

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_course_list).layoutManager = LinearLayoutManager(this)
        // A missing extra, or one of another type, gives null and shows an empty list; the element
        // types are not checked.
        @Suppress("UNCHECKED_CAST")
        showTemplates(intent.getSerializableExtra("serialTemplate") as? ArrayList<SeriaTempleteBean>)
    }

    override fun initData() {
        mPresenter.getTempleteInfo()
    }

    override fun onGetTempleteInfo(info: ArrayList<SeriaTempleteBean>?) {
        showTemplates(info)
    }

    private fun showTemplates(info: ArrayList<SeriaTempleteBean>?) {
        setViewState(2)
        // The click listener indexes the same list the adapter was built from, so the positions
        // match the rows on screen.
        val data = info ?: arrayListOf()
        val adapter = SeriaTempleteAdapter(this, data)
        adapter.setOnItemClickListener { _, _, position ->
            RouterEnter(this).build("/series/detail").push(hashMapOf("templete" to data[position]))
        }
        findViewById<RecyclerView>(R.id.rv_course_list).adapter = adapter
    }

    /**
     * When the refresh fails, the list already shown stays in place.
     */
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        setViewState(2)
        ToastUtil.showToast(erMsg)
    }
}
