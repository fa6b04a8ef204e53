/*
 * Lists the user's uncompleted courses and opens the unit profile for the one tapped. The
 * presenter returns every uncompleted course, and the activity keeps only those whose subject id
 * appears in Constants.courseSubjectIdFilterList. A whitelist check decides the is_white_user flag
 * passed to the unit profile. Both a successful load and any network error end the loading state.
 */
package com.garvabex.parents.module.course.ui

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.AppInit
import com.garvabex.parents.R
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.module.course.adapter.UnCompletedCourseAdapter
import com.garvabex.parents.module.course.contract.UnCompletedCourseContract
import com.garvabex.parents.module.course.presenter.UnCompletedCoursePresenter
import com.garvabex.parents.net.bean.response.CalendarCourse
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter
import kotlinx.android.synthetic.main.activity_list_with_white_bg.*

@Route(path = "/course/uncomplete_course")
class UnCompletedCourseActivity : BaseMvpActivity<UnCompletedCourseContract.Presenter>(), UnCompletedCourseContract.View {

    override fun getLayoutId(): Int {
        return R.layout.activity_list_with_white_bg
    }

    override fun createPresenter(): UnCompletedCourseContract.Presenter = UnCompletedCoursePresenter()

    override fun getTitleContent(): String {
        return getString(R.string.title_un_completed_course)
    }

    override fun isDefaultLoading(): Boolean {
        return true
    }

    override fun initView() {

        // All routing arguments come from the tapped CalendarCourse itself, so one list can mix
        // courses from different subjects.
        lv_course.setOnItemClickListener { adapterView, view, position, l ->
            var item = lv_course.getItemAtPosition(position)  as CalendarCourse
            // The two branches differ only in is_white_user. Here referContent becomes
            // "main/course&course/uncomplete_course".
            AppInit.getWhiteList({
                RouterEnter(this).build("/unit/profile").push(hashMapOf("is_white_user" to true, "subject_id" to item.subjectId, "course_id" to item.courseId, "unit_id" to item.unitId,"referContent" to "/main/course".replaceFirst("/","") + "&" + "/course/uncomplete_course".replaceFirst("/","") ))
            }, {
                RouterEnter(this).build("/unit/profile").push(hashMapOf("is_white_user" to false, "subject_id" to item.subjectId, "course_id" to item.courseId, "unit_id" to item.unitId,"referContent" to "/main/course".replaceFirst("/","") + "&" + "/course/uncomplete_course".replaceFirst("/","") ))
            })
        }
    }

    override fun initData() {
        mPresenter.getAllUnCompletedCourse()

    }

    override fun onGetAllUnCompletedCourse(data: List<CalendarCourse>) {
        // Courses whose subjectId is not in the filter list are dropped. If nothing is left, the
        // adapter is simply empty.
        lv_course.adapter = UnCompletedCourseAdapter(this, data.filter { Constants.courseSubjectIdFilterList.contains(it.subjectId) })
        setViewState(2)
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        // The loading state ends for every error type, unlike CourseUnitActivity, which checks
        // netType first.
        setViewState(2)
    }

}
