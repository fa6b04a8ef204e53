/*
 * Builds a subject-group map and asks the presenter for the mixed course levels. Each level then
 * gets one AllCourseExpendItem in a vertical container, set up with its matched subject and the
 * group's template name and id.
 */
package com.garvabex.parents.module.course.ui

import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.R
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.course.contract.CourseExpendContract
import com.garvabex.parents.module.course.presenter.CourseExpendPresenter
import com.garvabex.parents.net.bean.response.CourseLevels
import com.garvabex.parents.net.bean.response.SubjectGroupBean
import com.garvabex.parents.net.bean.response.SubjectICommons
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.utils.CourseUtil
import com.garvabex.parents.widget.course.AllCourseExpendItem
import java.io.Serializable

/**
 * Every level of the subjects the course tab passes, one card each; a card opens that level's
 * unit list.
 */
@Route(path = "/course/all_list")
class CourseAllListActivity : BaseMvpActivity<CourseExpendContract.Presenter>(), CourseExpendContract.View {
    /**
     * A missing or mistyped extra gives an empty list, and then no group finds a subject.
     */
    @Suppress("UNCHECKED_CAST")
    private val subjects by lazy { (intent.getSerializableExtra("subjects") as? List<SubjectICommons>).orEmpty() }
    @Suppress("UNCHECKED_CAST")
    private val subjectGroups by lazy { (intent.getSerializableExtra("subjectGroupBeans") as? List<SubjectGroupBean>).orEmpty() }

    override fun createPresenter(): CourseExpendContract.Presenter = CourseExpendPresenter()
    override fun getLayoutId() = R.layout.activity_course_all_list
    override fun getTitleContent() = "全部课程"
    override fun isDefaultLoading() = true

    override fun initView() {
    }

    @Suppress("UNCHECKED_CAST")
    override fun initData() {
        // The utility's result is cast to the map type the presenter takes; the generic cast is
        // not checked at run time.
        mPresenter.getCourseMix(CourseUtil.getCourseArraysBySubjectGroups(subjectGroups) as Map<String, MutableList<Int>>)
    }

    override fun onGetCourseMix(courses: List<CourseLevels>?) {
        setViewState(2)
        val container = findViewById<LinearLayout>(R.id.lin_course_levels)
        // Clears the earlier cards so that a repeated response does not add them twice.
        container.removeAllViews()
        // Prefers a subject with the same id and course category, then any subject with the same
        // id, and otherwise skips the group. For subjectId 3, category 7 and subjects (3,5),(3,7),
        // it picks (3,7). With only (3,5) it picks that one. With no subject of id 3, nothing is
        // shown for the group.
        courses.orEmpty().forEach { group ->
            val subject = subjects.firstOrNull { it.id == group.subjectId && it.courseCategoryId == group.courseCategoryId }
                ?: subjects.firstOrNull { it.id == group.subjectId } ?: return@forEach
            // Marks the first level of each group on the level object itself before its card is
            // built.
            group.levels.forEachIndexed { index, level ->
                level.isFirstLevel = index == 0
                container.addView(AllCourseExpendItem(this).apply {
                    setData(subject, level, group.templateName, group.templateId)
                })
            }
        }
    }

    /** Levels come from onGetCourseMix; the per-subject list is not requested here. */
    override fun onGetCourseInfo(subject: SubjectICommons, courses: List<Serializable>?) {
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        setViewState(2)
        ToastUtil.showToast(erMsg)
    }
}
