/*
 * Lists the child's missed units for one subject group. initData passes the "subjectGroupBean"
 * extra to MissLessionsPresenter, which answers through onGetMissLessions or onNetError. Both
 * callbacks first call the same setViewState(2), so the page leaves its default-loading display
 * the same way whether the request succeeds or fails. Each result builds a new MissLessionsAdapter
 * instead of updating an existing one.
 */
package com.garvabex.parents.module.course.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.R
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.course.adapter.MissLessionsAdapter
import com.garvabex.parents.module.course.contract.MissLessionsContract
import com.garvabex.parents.module.course.presenter.MissLessionsPresenter
import com.garvabex.parents.net.bean.response.LevelUnitBaseItem
import com.garvabex.parents.net.bean.response.SubjectGroupBean
import com.garvabex.parents.pattern.BaseMvpActivity

/** Units the child has unlocked but not finished, for the subject group the course tab passes. */
@Route(path = "/course/missed_sessions")
class MissLessionsActivity : BaseMvpActivity<MissLessionsContract.Presenter>(), MissLessionsContract.View {

    override fun createPresenter(): MissLessionsContract.Presenter = MissLessionsPresenter()
    override fun getLayoutId() = R.layout.activity_course_recycler
    override fun getTitleContent() = "待补课"
    override fun isDefaultLoading() = true

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_course_list).layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        // The nullable cast lets a launch without the extra still reach the presenter, which then
        // receives null. An extra of another type would throw ClassCastException here.
        mPresenter.getMissLessions(intent.getSerializableExtra("subjectGroupBean") as SubjectGroupBean?)
    }

    override fun onGetMissLessions(courContent: List<LevelUnitBaseItem>?) {
        setViewState(2)
        // orEmpty turns a null list into an empty one, so the adapter always gets a non-null list.
        findViewById<RecyclerView>(R.id.rv_course_list).adapter = MissLessionsAdapter(this, courContent.orEmpty())
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        setViewState(2)
        ToastUtil.showToast(erMsg)
    }
}
