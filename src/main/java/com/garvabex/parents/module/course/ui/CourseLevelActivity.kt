/*
 * Requests the course list of subject_id and shows it in a ListView. Tapping a locked course shows
 * a toast; tapping any other pushes /course/units with the course name, the subject id and the
 * course id.
 */
package com.garvabex.parents.module.course.ui

import android.widget.ListView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.R
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.course.adapter.CourseAdapter
import com.garvabex.parents.module.course.contract.CourseLevelContract
import com.garvabex.parents.module.course.presenter.CourseLevelPresenter
import com.garvabex.parents.net.bean.response.CourseBean
import com.garvabex.parents.net.bean.response.UnitBean
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter

/** The levels (courses) of one purchased subject; an unlocked level opens its units. */
@Route(path = "/subject/courses")
class CourseLevelActivity : BaseMvpActivity<CourseLevelContract.Presenter>(), CourseLevelContract.View {
    /**
     * A missing extra gives subject 0, which is still sent to the presenter.
     */
    private val subjectId by lazy { intent.getIntExtra("subject_id", 0) }

    override fun createPresenter(): CourseLevelContract.Presenter = CourseLevelPresenter()
    override fun getLayoutId() = R.layout.activity_list_with_white_bg
    /**
     * The title comes from the caller's "title" extra and is empty when that extra is absent.
     */
    override fun getTitleContent() = intent.getStringExtra("title") ?: ""
    override fun isDefaultLoading() = true

    override fun initView() {
        // Rows are cast straight to CourseBean, so the adapter must hold only CourseBean items.
        findViewById<ListView>(R.id.lv_course).setOnItemClickListener { parent, _, position, _ ->
            val course = parent.getItemAtPosition(position) as CourseBean
            if (course.locked) {
                ToastUtil.showToast("课程还未解锁哦~")
            } else {
                RouterEnter(this).build("/course/units")
                    .push(hashMapOf("title" to course.name, "subject_id" to subjectId, "course_id" to course.id))
            }
        }
    }

    override fun initData() {
        mPresenter.getCourseList(subjectId)
    }

    override fun onGetCourseList(courses: List<CourseBean>) {
        setViewState(2)
        // The adapter gets a mutable copy of the response list.
        findViewById<ListView>(R.id.lv_course).adapter = CourseAdapter(this, courses.toMutableList())
    }

    /** Units are listed by the /course/units page this one opens. */
    override fun onGetUnitList(unit: List<UnitBean>) {
    }

    /**
     * On failure no adapter is set, and the list stays empty.
     */
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        setViewState(2)
        ToastUtil.showToast(erMsg)
    }
}
