/*
 * Shows the unit list of one course along with the class teacher's avatar in the title bar and an
 * optional "add teacher" prompt. The router injects subject_id, course_id and title. initData asks
 * the presenter for the course content and the teacher info, and the view callbacks then fill the
 * list, set classId and show the avatar and prompt. Because classId is set only when the course
 * content arrives, any teacher link opened before that uses 0. Nickname-to-id pairs for teachers
 * already seen are persisted through PreferenceHelper.
 */
package com.garvabex.parents.module.course.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.AppInit
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.course.adapter.UnitListAdapter
import com.garvabex.parents.module.course.contract.CourseUnitContract
import com.garvabex.parents.module.course.presenter.CourseUntPresenter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.CourseModelInfo
import com.garvabex.parents.net.bean.response.CourseContent
import com.garvabex.parents.net.bean.response.TeacherBean
import com.garvabex.parents.net.bean.response.UnitBean
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.router.UrlStepRouter
import com.garvabex.parents.statistic.StatisticsUtil
import kotlinx.android.synthetic.main.activity_course_unit.*

@Route(path = "/course/units")
class CourseUnitActivity : BaseMvpActivity<CourseUnitContract.Presenter>(), CourseUnitContract.View {


    // Inflated once and shared: it is added as the title's right view, and onGetTeacherInfo looks
    // up the avatar ImageView inside this same instance.
    private val rightView: View by lazy {
        View.inflate(this, R.layout.view_course_unit_right_head, null)
    }

    // Router-injected arguments; when an extra is missing, the defaults shown here (0 or an empty
    // title) stay.
    @JvmField
    @Autowired(name = "subject_id")
    var subjectId = 0

    @JvmField
    @Autowired(name = "course_id")
    var courseId = 0

    @JvmField
    @Autowired(name = "title")
    var courseName: String = ""
    // Stays 0 until onGetCourseUnitInfo copies it from the course content.
    private var classId = 0
    // Every read and assignment goes through PreferenceHelper under this key. Mutating the
    // returned map alone is not enough; it has to be assigned back to be stored.
    private var teacherIdMap: HashMap<String, Int> by PreferenceHelper("add_teacher_view_show_flag", HashMap<String, Int>())

    override fun getLayoutId(): Int {
        return R.layout.activity_course_unit
    }

    override fun isDefaultLoading(): Boolean {
        return true
    }

    override fun getTitleContent(): String {
        return courseName
    }

    override fun initView() {
        // Records classId as it is at this moment, which is 0 unless the course content has
        // already arrived.
        StatisticsUtil.track(EventParamEnum.FAMILY_ENTER_PAGE_UNIT, CourseModelInfo(courseId, subjectId, class_id = classId))

        // Tapping the teacher avatar opens the teacher URL with classId as a query parameter, then
        // tracks the click.
        addTitleRightView(rightView, {
            Log.e("jdoe", "2")
            val url = Constants.URL_TEACHER_WX + "?classId=$classId"
            UrlStepRouter.pageStep(RouterEnter(this).build(url), url, HashMap<String, Any>())
            StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_TEACHER_PHOTO, CourseModelInfo(courseId, subjectId, class_id = classId))
        },20)
        // Locked units only show a hint toast; all other units open the unit profile.
        lv_unit.setOnItemClickListener { adapterView, view, position, l ->
            val item = lv_unit.getItemAtPosition(position) as UnitBean
            if (item.locked) {
                ToastUtil.showToast(getString(R.string.course_unit_un_open_hint))
            } else {
                // The two callbacks differ only in is_white_user. referContent strips each route's
                // leading slash and joins them with "&", giving
                // "main/course&subject/courses&course/units".
                AppInit.getWhiteList({
                    RouterEnter(this).build("/unit/profile").push(hashMapOf("is_white_user" to true, "subject_id" to subjectId, "course_id" to courseId, "unit_id" to item.id,"referContent" to "/main/course".replaceFirst("/","") + "&" + "/subject/courses".replaceFirst("/","") + "&" + "/course/units".replaceFirst("/","") ))
                }, {
                    RouterEnter(this).build("/unit/profile").push(hashMapOf("is_white_user" to false, "subject_id" to subjectId, "course_id" to courseId, "unit_id" to item.id,"referContent" to "/main/course".replaceFirst("/","") + "&" + "/subject/courses".replaceFirst("/","") + "&" + "/course/units".replaceFirst("/","") ))
                })
            }
        }
    }

    override fun initData() {
        // The two requests are independent, and their results arrive through onGetCourseUnitInfo
        // and onGetTeacherInfo.
        mPresenter.getCourseContent(subjectId, courseId)
        mPresenter.getTeacherInfo(subjectId, courseId)
    }

    override fun createPresenter() = CourseUntPresenter()

    override fun onGetCourseUnitInfo(courseDetails: CourseContent) {
        setViewState(2)
        // Stored here so the avatar and prompt links opened later carry the real class id.
        classId = courseDetails.classId
        lv_unit.adapter = UnitListAdapter(this, courseDetails.units)
    }

    override fun onGetTeacherInfo(teacherInfo: TeacherBean) {
        var ivHead = rightView.findViewById<ImageView>(com.minolio.vip.R.id.iv_head)
        HtGlide.loadCircleImage(this, ivHead, teacherInfo.avatar, R.mipmap.default_head)

        checkCurrentTeacherIsNew(teacherInfo)

    }

    // Only netType 1 changes the view state; other error types leave the screen as it is.
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        if (netType == 1) {
            setViewState(2)
        }
    }

    // Shows the "add teacher" prompt only for a teacher not seen before, then remembers the teacher
    private fun checkCurrentTeacherIsNew(teacherBean: TeacherBean) {
        // Read once into a local map so it can be modified and then written back in a single
        // assignment below.
        val idMap = teacherIdMap
        // The prompt is hidden only when the nickname is stored with this same id.
        if (idMap[teacherBean.nickname] != teacherBean.id) {
            lin_add_teacher_view.visibility = View.VISIBLE
            tv_add_teacher_desc.text = String.format(getString(R.string.hint_add_teacher), teacherBean.nickname)

            DealDoubleClickHelper.click(btn_add_teacher, {
                Log.e("jdoe", "3")
                val url = Constants.URL_TEACHER_WX + "?classId=$classId"
                UrlStepRouter.pageStep(RouterEnter(this).build(url), url, HashMap<String, Any>())
            })
        } else {
            lin_add_teacher_view.visibility = View.GONE
        }
        // The teacher is recorded even when the prompt was shown. For example, a stored {"x": 5}
        // and a teacher "x" with id 7 shows the prompt, because 5 is not 7, and then stores {"x":
        // 7}, so the next visit hides it.
        teacherIdMap = idMap.apply {
            put(teacherBean.nickname, teacherBean.id)
        }
    }

}
