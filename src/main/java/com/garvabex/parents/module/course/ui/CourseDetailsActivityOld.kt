/*
 * Shows the details of one course unit. On start it asks CourseDetailsPresenter for the course,
 * using ids the ARouter injector copied from the launch intent, and fills the title, open time,
 * progress and the notes, practice, report and companion rows from the CourseDetails callback.
 * Each row's click handler routes to a web or native page and records a statistics event built by
 * getStatisticCourseModel. The activity listens on EventBus between initView and onDestroy: a
 * CourseProgressChangedEvent for the same subject requests the details again, and a matching
 * ChapterEvent sends a tracking event.
 */
package com.garvabex.parents.module.course.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.course.contract.CourseDetailContract
import com.garvabex.parents.module.course.presenter.CourseDetailsPresenter
import com.garvabex.parents.module.web.WebPageHelper
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.CourseModelInfo
import com.garvabex.parents.net.bean.WebModelInfo
import com.garvabex.parents.net.bean.event.ChapterEvent
import com.garvabex.parents.net.bean.event.CourseProgressChangedEvent
import com.garvabex.parents.net.bean.event.HomeworkRecordChangeEvent
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.param.WebShareParams
import com.garvabex.parents.net.bean.param.WebStatisticParams
import com.garvabex.parents.net.bean.response.ChapterDetailBean
import com.garvabex.parents.net.bean.response.ChapterLearnedBean
import com.garvabex.parents.net.bean.response.CourseDetails
import com.garvabex.parents.net.bean.response.ExperimentInfoResponse
import com.garvabex.parents.net.bean.response.LearningSupport
import com.garvabex.parents.net.bean.response.SubjectICommons
import com.garvabex.parents.net.bean.response.TeacherInfoResponse
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.TimeFormatHelper
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_course_detail_old.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 课程详情
 */
@Route(path = "/unit/profileold")
class CourseDetailsActivityOld : BaseMvpActivity<CourseDetailContract.Presenter>(), CourseDetailContract.View {
    /**
     * Filled from the course response, not from the intent, so it stays 0 until the first
     * setCourseInfo call.
     */
    var classId: Int = 0
    var courseId: Int = 0
    var isMortonCourse = false
    /**
     * Set from courseDetails.info.level in setCourseInfo and read by the ChapterEvent handler; it
     * is 0 before the first response.
     */
    private var level: Int = 0
    var levelId: Int = 0
    var subjectId: Int = 0
    var templateId: Int = 0
    var unitId: Int = 0
    /**
     * May become null after injection because a missing "referContent" extra yields null.
     */
    var referContent: String? = ""

    @JvmField
    var courseCategoryId = 1

    @JvmField
    var unitShowName: String? = ""

    override fun getTitleContent(): String {
        return getString(R.string.title_course_details)
    }

    override fun createPresenter() = CourseDetailsPresenter()
    override fun getLayoutId() = R.layout.activity_course_detail_old

    override fun isDefaultLoading() = true

    override fun initView() {
        // The registration is paired with the unregister in onDestroy; without that unregister,
        // EventBus keeps a reference to the destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        // For Morton subjects the intent's courseCategoryId is replaced by 10 before the request,
        // so every later request and the report route use 10.
        isMortonCourse = SubjectICommons.isMorton(subjectId)
        if (isMortonCourse) {
            courseCategoryId = 10
        }
        mPresenter.getCourseDetails(subjectId, courseId, unitId, courseCategoryId, templateId, levelId)
    }

    /**
     * Delivered on the main thread. Only an event whose subjectId matches reloads the page, with
     * the same six ids used in initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CourseProgressChangedEvent) {
        if (subjectId == event.subjectId)
            mPresenter.getCourseDetails(subjectId, courseId, unitId, courseCategoryId, templateId, levelId)
    }

    override fun onGetCourseInfo(courseInfo: CourseDetails) {
        // Success and network error both call setViewState(2); on error, no course views are
        // filled.
        setViewState(2)
        setCourseInfo(courseInfo)
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        setViewState(2)
    }

    /**
     * 设置课程数据和进度相关
     */
    private fun setCourseInfo(courseDetails: CourseDetails) {
        classId = courseDetails.info.classId
        level = courseDetails.info.level
        // This fires on every details load, including reloads triggered by
        // CourseProgressChangedEvent.
        StatisticsUtil.track(EventParamEnum.FAMILY_ENTER_PAGE_COURSE_DETAIL, getStatisticCourseModel())

        // A null title becomes the text "null" through toString. Example: "第3课" turns into "项目3课",
        // and then into "项目3".
        tv_course_name.text = courseDetails.info?.title.toString().replace("第", "项目").replace("课", "")
        tv_course_desc.text = courseDetails.info.description
        // openTime is read as epoch milliseconds and formatted in the device's default time zone.
        tv_time.text = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(courseDetails.info.openTime))

        when (isMortonCourse) {
            true -> {
                //项目
                progress_bar.max = 100
                progress_bar.progress = courseDetails.info.completePercent
                // The "#%" pattern multiplies by 100, so completePercent 45 becomes 0.45 and is
                // shown as "45%".
                tv_progress_percentage.text = DecimalFormat("#%").format(courseDetails.info.completePercent / 100f)
                ll_current_progress.visibility = View.GONE
            }
            false -> {
                //课
                progress_bar.max = courseDetails.info.totalChapter
                progress_bar.progress = courseDetails.info.completeChapter
                // Int divided by Float gives a fractional result. For example, 3 of 4 chapters
                // gives 0.75, shown as "75%". A totalChapter of 0 divides by 1 instead, so 0
                // completed shows "0%" rather than NaN.
                tv_progress_percentage.text = DecimalFormat("##%").format(courseDetails.info.completeChapter /
                        (if (courseDetails.info.totalChapter == 0) 1f else courseDetails.info.totalChapter.toFloat()))
                tv_current_progress.text = "${courseDetails.info.completeChapter}/${courseDetails.info.totalChapter}"
            }
        }
        // 教学论文
        if (courseDetails.info.pdf.isNullOrEmpty()) {
            lin_teaching.visibility = View.GONE
        } else {
            lin_teaching.visibility = View.VISIBLE
            // Opens the web details route with the PDF address passed through
            // WebPageHelper.pdfUrlDelegate, both for viewing and for sharing, and then tracks the
            // notes click.
            DealDoubleClickHelper.click(lin_teaching) {
                RouterEnter(this).build("/web/details")
                        .push(hashMapOf("commonParams" to WebCommonParam(WebPageHelper.pdfUrlDelegate(courseDetails.info.pdf), false,
                                title = getString(R.string.course_pdf_title)
                        ), "shareParams" to WebShareParams(R.mipmap.share_learning,
                                WebPageHelper.pdfUrlDelegate(courseDetails.info.pdf),
                                getString(R.string.course_pdf_title))))
                StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_CHECK_NOTES, getStatisticCourseModel())
            }
        }

        // 课堂练习
        if (courseDetails.exam.hasExam && courseDetails.exam.examTotalCount <= 1) {
            lin_practice.visibility = View.VISIBLE
            tv_practice_flag.text = if (courseDetails.exam.examUrl.isNullOrEmpty()) "未提交" else ""
            DealDoubleClickHelper.click(lin_practice) {
                // The handler checks examUrl again when clicked: an empty URL shows a
                // not-completed toast instead of routing.
                if (!courseDetails.exam.examUrl.isNullOrEmpty()) {
                    val param = JSONObject()
                    param.put("class_id", classId)
                    param.put("unit_id", unitId)
                    param.put("subject_id", subjectId)
                    param.put("course_id", courseId)
                    val webModelInfo = WebModelInfo(courseDetails.exam.examUrl, param.toString())
                    // A null referContent concatenates as text, giving "null&unit/profile";
                    // otherwise, for example, "a=1" becomes "a=1&unit/profile".
                    webModelInfo.referer_url = this@CourseDetailsActivityOld.referContent + "&" + "/unit/profile".replaceFirst("/", "")
                    RouterEnter(this).build("/web/details")
                            .push(hashMapOf("commonParams" to WebCommonParam(courseDetails.exam.examUrl, false,
                                    title = getString(R.string.course_practice_title)
                            ), "shareParams" to WebShareParams(R.mipmap.share_practice,
                                    courseDetails.exam.examUrl,
                                    getString(R.string.course_practice_share_title),
                                    getString(R.string.course_practice_share_content)), "statisticParams" to WebStatisticParams(webModelInfo, EventParamEnum.FAMILY_H5_CLICK_SHARE)))
                    StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_CLASS_EXERCISE, getStatisticCourseModel())
                } else
                    ToastUtil.showToast(getString(R.string.course_practice_not_complete_hint))
            }
        } else
            lin_practice.visibility = View.GONE
        // 课堂报告
        tv_commit_homework_flag.text = ""
        // The report is reachable only when homework exists and the course is finished, either
        // through a positive finishTime or through all chapters being complete. Morton courses
        // must also have finishFlag set. If any of these fails, the else branch shows a hint.
        if (courseDetails.homeWork.homeworkTotalCount != 0 &&
                (courseDetails.info.finishTime > 0 || courseDetails.info.completeChapter >= courseDetails.info.totalChapter) &&
                (!isMortonCourse || courseDetails.info.finishFlag)) {
            // When hasDuplication is set, the handler opens the native report route and passes the
            // same extra keys this activity's injector reads. Otherwise it opens the homework web
            // page.
            if (courseDetails.homeWork.hasDuplication) {
                DealDoubleClickHelper.click(lin_document) {
                    EventBus.getDefault().post(HomeworkRecordChangeEvent(unitId, courseDetails.homeWork.ctime))
                    RouterEnter(this).build("/course/course_report")
                            .push(hashMapOf<String, Any>("subject_id" to subjectId,
                                    "course_id" to courseId,
                                    "unit_id" to unitId,
                                    "courseCategoryId" to courseCategoryId,
                                    "levelId" to levelId,
                                    "templateId" to templateId))
                }
            } else {
                DealDoubleClickHelper.click(lin_document) {
                    // Every "%s" in the share title is replaced by the child's nickname; a null
                    // title gives an empty string.
                    val shareNickName = courseDetails.share.title?.replace("%s", UserManager.instance.userInfo.childNickname)?:""
                    val param = JSONObject()
                    param.put("class_id", classId)
                    param.put("unit_id", unitId)
                    param.put("subject_id", subjectId)
                    param.put("course_id", courseId)
                    // "&from=familyApp" is appended with "&" rather than "?", so homeWork.url is
                    // expected to already carry a query string.
                    val modelInfo = WebModelInfo(courseDetails.homeWork.url+"&from=familyApp", param.toString())
                    modelInfo.referer_url = this@CourseDetailsActivityOld.referContent + "&" + "/unit/profile".replaceFirst("/", "")
                    RouterEnter(this).build("/web/details")
                            .push(hashMapOf("commonParams" to WebCommonParam(courseDetails.homeWork.url+"&from=familyApp", false,
                                    title = getString(R.string.course_report_title)
                            ), "shareParams" to WebShareParams(R.mipmap.share_report,
                                    courseDetails.homeWork.url + "&from=familyApp",
                                    shareNickName, courseDetails.share.content ?: ""), "statisticParams" to WebStatisticParams(modelInfo, EventParamEnum.FAMILY_H5_CLICK_SHARE)))
                    StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_CLASS_REPORT, getStatisticCourseModel())
                    EventBus.getDefault().post(HomeworkRecordChangeEvent(unitId, courseDetails.homeWork.ctime))
                }
            }
        } else {
            tv_commit_homework_flag.text = "未提交作品"
            // setOnClickListener replaces any earlier listener on lin_document. The click is
            // reported to HTAutoTrackHelper by hand inside the listener.
            lin_document.setOnClickListener {
                ToastUtil.showToast(getString(R.string.course_homework_not_commit_hint))
                HTAutoTrackHelper.trackViewOnClick(it)
            }
        }

        // 学习辅助
        var filterHelp: LearningSupport? = null
        if (!CustomApplication.appConfig.learningSupport.isNullOrEmpty()) {
            filterHelp = CustomApplication.appConfig.learningSupport?.firstOrNull {
                (subjectId == it.subjectId) and
                        (courseDetails.info.level >= it.minLevel) and
                        (courseDetails.info.openTime >= SimpleDateFormat("yyyy-MM-dd").parse(it.showTime).time) and
                        (courseDetails.info.openTime <= TimeFormatHelper.getAfterDayZeroTamp(System.currentTimeMillis()))
            }
        }
        // The companion row is always hidden here, although its click handler below is still
        // attached.
        lin_company.visibility = View.GONE
        // Opens the companion page, passing an empty string when referContent is null, and tracks
        // the click by event name with a JSONObject built from the subject, level and unit.
        DealDoubleClickHelper.click(lin_company) {
            RouterEnter(this).build("/course/course_company").push(hashMapOf<String, Any>("class_id" to classId,
                    "course_id" to courseId,
                    "subject_id" to subjectId,
                    "unit_id" to unitId,
                    "referContent" to (referContent ?: "")))

            val map: JSONObject = JSONObject().apply {
                put("entrance", "detailPage")
                put("subjectId", subjectId)
                put("levelNum", courseDetails.info.level)
                put("unitNum", unitId)
            }

            StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_PAGE_MINE_COURSE_PARENTSACCOMPANY.eventName, map)
        }
    }

    /**
     * super.onDestroy runs first, and unregistering afterwards stops any further event delivery to
     * this instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Without a threadMode, EventBus uses POSTING, so this handler runs on whichever thread posted
     * the event.
     */
    @Subscribe
    fun onEvent(event: ChapterEvent) {
        LogUtils.e("ChapterEvent", "ChapterEvent" + event.chapter?.toString())
        event.chapter?.let {
            // All four ids must match. Before the first details response, classId is 0, so an
            // event only matches if its classId is also 0.
            if (it.classId == classId && it.courseId == courseId && it.subjectId == subjectId && it.unitId == unitId) {
                val curAppointment: JSONObject = JSONObject().apply {
                    put("isLearning", true)
                    put("entrance", "detailPage")
                    put("subjectId", subjectId)
                    put("levelNum", level)
                    put("unitNum", unitId)
                }
                StatisticsUtil.track(EventParamEnum.FAMILY_COMPANIONLEARNING_ENTRANCEEXIST.eventName, curAppointment)
            }
        }
    }

    /**
     * Builds the tracking model from the current ids, with classId set to 0 before the first
     * response. referContent is used as the referer and may be null.
     */
    fun getStatisticCourseModel(): CourseModelInfo {
        val info = CourseModelInfo(courseId, subjectId, unitId, classId)
        info.referer_url = referContent
        return info
    }

    override fun onGetTeacherInfo(teacherInfo: TeacherInfoResponse) {

    }

    override fun onGetChapterInfo(chapterInfo: ChapterDetailBean) {
    }

    override fun onGetExperimentInfo(experimentInfoResponse: ExperimentInfoResponse) {
    }

    override fun onGetLearnedChapter(learnedChapters: List<ChapterLearnedBean>) {

    }
}
