/*
 * Shows one course unit at the "/unit/profile" route: the presenter first loads course details,
 * setCourseInfo fills the header, progress bar, video or exam entry and the lecture, practice and
 * report cards, and only then is teacher info requested with the classId it stored. Chapter
 * details and learned chapters are fetched again on every onResume and arrive through two separate
 * callbacks; each stores its half and calls preloadNextSb3, which does nothing until both halves
 * are present. jumpNext, reached from the play and exam buttons, needs teacherInfo, courseDetail,
 * chapterDetails and the shared ChapterInfos list all set before it navigates. The shared
 * ChapterPaths lists are cleared on every exit path, and EventBus registration in initView is
 * paired with unregistration in onDestroy.
 */
package com.garvabex.parents.module.course.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.android.ideupdate.UpdateCallBack
import com.garvabex.android.ideupdate.UpdateManager
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.invisible
import com.garvabex.parents.base.extention.setVisibleOrGone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.commondata.ChapterInfos
import com.garvabex.parents.commondata.ChapterPaths
import com.garvabex.parents.dialog.CertificationDialog
import com.garvabex.parents.dialog.ParentPrepareCourseDialog
import com.garvabex.parents.httpserver.HttpServer
import com.garvabex.parents.module.course.contract.CourseDetailContract
import com.garvabex.parents.module.course.presenter.CourseDetailsPresenter
import com.garvabex.parents.module.ide.IDEUpdateCallBack
import com.garvabex.parents.module.ide.IDEUpdateHelper
import com.garvabex.parents.module.prompt.util.PromptAssistBPUtil
import com.garvabex.parents.module.web.WebPageHelper
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.ClassModelInfo
import com.garvabex.parents.net.bean.CourseModelInfo
import com.garvabex.parents.net.bean.WebModelInfo
import com.garvabex.parents.net.bean.data.HitHeartCache
import com.garvabex.parents.net.bean.event.ChapterEvent
import com.garvabex.parents.net.bean.event.HomeworkRecordChangeEvent
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.param.WebShareParams
import com.garvabex.parents.net.bean.param.WebStatisticParams
import com.garvabex.parents.net.bean.response.ChapterDetailBean
import com.garvabex.parents.net.bean.response.ChapterLearnedBean
import com.garvabex.parents.net.bean.response.CourseDetails
import com.garvabex.parents.net.bean.response.ExperimentInfoResponse
import com.garvabex.parents.net.bean.response.TeacherInfoInClass
import com.garvabex.parents.net.bean.response.TeacherInfoResponse
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.HotUpdateUtils
import com.garvabex.parents.utils.TimeFormatHelper

import io.reactivex.disposables.CompositeDisposable

import java.math.BigInteger
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.random.Random

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

@Route(path = "/unit/profile")
class CourseDetailsActivity : BaseMvpActivity<CourseDetailContract.Presenter>(), CourseDetailContract.View {
    private val compositeDisposable by lazy { CompositeDisposable() }

    var TAG = "CourseDetailsActivity"

    /**
     * These Int fields and referContent are written from intent extras by the generated route
     * injector; the initializers are what remain when an extra is absent, so a missing
     * courseCategoryId stays 1.
     */
    @JvmField var subjectId: Int = 0

    @JvmField var courseId: Int = 0

    @JvmField var unitId: Int = 0

    @JvmField var unitType: Int = 0

    @JvmField var courseCategoryId: Int = 1

    @JvmField var referContent: String? = ""

    /**
     * classId, level and unitOrder stay 0 until setCourseInfo copies them from the loaded details;
     * the teacher request, tracking and navigation extras all read them afterwards.
     */
    private var classId = 0

    private var level = 0

    private var unitOrder = 0

    /**
     * Makes the sb3 preload run at most once per activity instance, even though preloadNextSb3
     * runs after both chapter callbacks and again after every onResume refetch.
     */
    var hasPreload = false

    /**
     * Both this list and chapterDetails must be non-null before preloadNextSb3 does anything; each
     * refetch replaces them.
     */
    private var chapterLearnedList: List<ChapterLearnedBean>? = null

    private var chapterDetails: ChapterDetailBean? = null

    /**
     * Main-looper handler used only for the delayed unlock refresh; onDestroy removes its pending
     * callbacks.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Runs once for each chapter callback, so whichever of the two responses arrives second does
     * the work. The shared chapter list is rebuilt before the hasPreload check, so jumpNext still
     * sees fresh chapter data after the one preload is spent.
     */
    private fun preloadNextSb3() {
        if (chapterDetails == null || chapterLearnedList == null) {
            return
        }
        // Overwrites the global ChapterInfos state that jumpNext and getCurrentChapter read.
        ChapterInfos.currentChapterInfo = ChapterInfos.assembleData(chapterDetails!!.chapters, chapterLearnedList)
        val currentChapter = ChapterInfos.getCurrentChapter()
        when {
            hasPreload -> {
                Log.d("preloadTAG","课程详情页,下一章节null或者以加载过")
            }
            currentChapter == null -> {
                Log.d("preloadTAG","课程详情页,下一章节null或者以加载过")
            }
            else -> {
                val mobileProjectUrl = currentChapter.info.mobileProjectUrl
                val projectUrl = currentChapter.info.projectUrl
                // The mobile URL wins when both end in ".sb3"; for example mobileProjectUrl
                // "a.zip" with projectUrl "b.sb3" falls to the second branch and preloads b.sb3.
                // The suffix check is case-sensitive.
                when {
                    !mobileProjectUrl.isNullOrEmpty() && mobileProjectUrl.endsWith(".sb3") -> {
                        // The flag is set before the request, whatever the request's outcome, so
                        // no later callback tries again.
                        hasPreload = true
                        HttpServer.tryPreloadNextChapterSb3(subjectId, 0, unitId, currentChapter.info.id,
                        mobileProjectUrl)
                        Log.d("preloadTAG","课程详情页预加载 ${currentChapter.info.name}")
                    }
                    !projectUrl.isNullOrEmpty() && projectUrl.endsWith(".sb3") -> {
                        hasPreload = true
                        HttpServer.tryPreloadNextChapterSb3(subjectId, 0, unitId, currentChapter.info.id, projectUrl)
                        Log.d("preloadTAG","课程详情页预加载 ${currentChapter.info.name}")
                    }
                    else -> {
                        Log.d("preloadTAG", "课程详情页,下一章节非project,未预加载")
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_course_details

    override fun getTitleContent(): String = getString(R.string.title_course_details)

    override fun createPresenter(): CourseDetailsPresenter = CourseDetailsPresenter()

    override fun initView() {
        // Leaving via the title-bar back button clears the shared chapter path lists that
        // onKeyDown and onDestroy also clear.
        setLeftBtnClickAction {
            ChapterPaths.chapterList.clear()
            ChapterPaths.enterChapterTimeList.clear()
            finish()
        }
        // Registered for ChapterEvent delivery in onEvent; must stay paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
    }


    override fun isDefaultLoading(): Boolean = true
    /**
     * Kept in a field so the callback passed to the IDE update check stays referenced by this
     * activity.
     */
    private var mIDEUpdateCallBack : IDEUpdateCallBack?=null
    override fun initData() {
        mIDEUpdateCallBack= IDEUpdateCallBack(applicationContext,this)
        IDEUpdateHelper.tryUpdateIDE(this,this,mIDEUpdateCallBack as UpdateCallBack)
        // Template and level are sent as 0; the result comes back through onGetCourseInfo or
        // onNetError.
        mPresenter.getCourseDetails(subjectId, courseId, unitId, courseCategoryId, templateId = 0, levelId = 0)
    }

    /**
     * setCourseInfo must run before getTeacherInfo, because it is what sets classId; calling them
     * the other way round would request teacher info for class 0.
     */
    override fun onGetCourseInfo(courseInfo: CourseDetails) {//课程详情
        // Success and onNetError both pass 2, so a failed load ends in the same view state with no
        // retry.
        setViewState(2)

        setCourseInfo(courseInfo)

        mPresenter.getTeacherInfo(classId)
    }

    override fun onGetChapterInfo(chapterInfo: ChapterDetailBean) {//单元章节
        this.chapterDetails = chapterInfo
        preloadNextSb3()
    }

    override fun onGetLearnedChapter(learnedChapters: List<ChapterLearnedBean>) {//已学单元章节
        this.chapterLearnedList = learnedChapters
        preloadNextSb3()
    }

    /**
     * Until this arrives, jumpNext returns early, so the play and exam buttons do nothing.
     */
    override fun onGetTeacherInfo(teacherInfo: TeacherInfoResponse) {//老师信息
        this.teacherInfo = teacherInfo.teacherInfo
    }

    override fun onGetExperimentInfo(experimentInfoResponse: ExperimentInfoResponse) {
        // Stores the heartbeat interval stamped with the current time; setCourseInfo compares that
        // stamp against a ten-day window to decide whether to ask again.
        CustomApplication.hitHeartInterval = HitHeartCache(experimentInfoResponse.heartbeat.interval, System.currentTimeMillis())

    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        setViewState(2)
    }

    private var courseDetail: CourseDetails? = null

    @SuppressLint("SetTextI18n")
    private fun setCourseInfo(courseDetails: CourseDetails) {
        classId = courseDetails.info.classId
        level = courseDetails.info.level
        unitOrder = courseDetails.info.unitOrder
        this.courseDetail = courseDetails

        // getStatisticCourseModel reads classId, so this tracking call has to stay after the
        // assignments above.
        StatisticsUtil.track(EventParamEnum.FAMILY_ENTER_PAGE_COURSE_DETAIL, getStatisticCourseModel())

        // Requests experiment info only when more than ten days, 864,000,000 ms, have passed since
        // the cached stamp; a stamp eleven days old gives 950,400,000 ms and triggers the request.
        if (BigInteger.valueOf(System.currentTimeMillis()).subtract(BigInteger.valueOf(CustomApplication.hitHeartInterval.time))
                        .toLong() > TimeUnit.DAYS.toMillis(10))
            mPresenter.getExperimentInfo(classId)

        //课程名称 课程描述 开课时间
        if (!courseDetails.info.title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_course_name).text = courseDetails.info.title
        }
        findViewById<TextView>(R.id.tv_course_desc).text = courseDetails.info.courseName
        // openTime is read as epoch milliseconds and formatted in the device's default time zone.
        findViewById<TextView>(R.id.tv_time).text = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(courseDetails.info.openTime))
        //进度progress bar
        findViewById<TextView>(R.id.tv_current_progress).text = "${courseDetails.info.completeChapter}/${courseDetails.info.totalChapter}"
        // max is set before progress because ProgressBar clamps progress to the current max.
        findViewById<ProgressBar>(R.id.progress_bar).max = courseDetails.info.totalChapter
        findViewById<ProgressBar>(R.id.progress_bar).progress = courseDetails.info.completeChapter
        // Equality also holds for 0/0, so a unit without chapters hides the start label too.
        if (courseDetails.info.totalChapter == courseDetails.info.completeChapter) {
            findViewById<TextView>(R.id.tv_video_start).gone()
        } else {
            findViewById<TextView>(R.id.tv_video_start).visible()
        }
        // The Int count is divided by a Float, and a zero total is replaced by 1 to avoid dividing
        // by zero. For example 7 of 12 gives 0.583 and formats as "58%", while 0 of 0 gives "0%".
        // The cards below compare this text with "100%" rather than comparing the counts.
        val progress: String = DecimalFormat("##%").format(courseDetails.info.completeChapter / (if (courseDetails.info.totalChapter == 0) 1f else courseDetails.info.totalChapter.toFloat()))
        findViewById<TextView>(R.id.tv_progress_percentage).text = progress
        //视频封面(主课)
        if (subjectId == 1) {
            if (unitType == 4) {//期末大考
                findViewById<RelativeLayout>(R.id.rl_video_start).gone()
                findViewById<LinearLayout>(R.id.lin_start_exam).visible()

                findViewById<LinearLayout>(R.id.lin_start_exam).setOnClickListener {
                    // courseDetail is read at click time, and jumpNext also needs teacherInfo, so
                    // an early tap is silently ignored.
                    if (courseDetail!!.info.locked) {
                        return@setOnClickListener
                    }
                    if (chapterDetails == null) {
                        return@setOnClickListener
                    }
                    jumpNext()
                }
            } else {
                // Categories 3 and 4 never have the video area made visible here.
                if (courseCategoryId != 3 && courseCategoryId != 4) {
                    findViewById<RelativeLayout>(R.id.rl_video_start).visible()
                }
                findViewById<LinearLayout>(R.id.lin_start_exam).gone()

                // Adjusts device time by the application's stored offset before comparing it with
                // openTime.
                val currentTimeMillis = System.currentTimeMillis() - CustomApplication.deltaMillisTime

                // A locked unit whose openTime has already passed matches neither branch, so its
                // cover and play button are left untouched.
                if (courseDetails.info.locked && courseDetails.info.openTime > currentTimeMillis) {//定时开放
                    findViewById<ImageView>(R.id.iv_video_start).setImageResource(R.mipmap.icon_yellow_lock)
                    HtGlide.loadRoundCornerImage(CustomApplication.context, findViewById(R.id.detail_video_img), courseDetails.info.avatar.checkScheme())
                    findViewById<ImageView>(R.id.iv_video_start).visible()
                    findViewById<LottieAnimationView>(R.id.loading_cover_view).invisible()
                    DealDoubleClickHelper.click(findViewById<ImageView>(R.id.iv_video_start)) {
                        ToastUtil.showToast(getString(R.string.course_un_open_hint))
                    }

                    // Fires at the opening time plus a random 1000 to 5999 ms, since the upper
                    // bound of nextInt is exclusive; opening in 60,000 ms with a draw of 2,500
                    // runs it after 62,500 ms. It swaps the icon and refetches chapters, which
                    // also feeds preloadNextSb3.
                    handler.postDelayed({
                        findViewById<ImageView>(R.id.iv_video_start).setImageResource(R.mipmap.course_play)
                        mPresenter.getChapterDetails(subjectId, unitId)
                        mPresenter.getLearnedChapter(unitId)
                    }, courseDetails.info.openTime - currentTimeMillis + Random.nextInt(1000, 6000))
                } else if (!courseDetails.info.locked) {//没有锁
                    setVideoCover(courseDetails.info.avatar)
                }
            }
        }

        val pdfUrl = courseDetails.info.mobilePdf
        // With no mobile PDF the lecture card is hidden and has no click handler.
        if (pdfUrl.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.lin_teaching).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.lin_teaching).visibility = View.VISIBLE
            //讲义笔记 - pdf
            if (progress == "100%") {
                grayTeaching(false)

                DealDoubleClickHelper.click(findViewById<LinearLayout>(R.id.lin_teaching)) {
                    RouterEnter(this@CourseDetailsActivity).build("/web/details").push(hashMapOf("commonParams" to WebCommonParam(WebPageHelper.pdfUrlDelegate(courseDetails.info.mobilePdf), false, title = getString(R.string.course_pdf_title)), "shareParams" to WebShareParams(R.mipmap.share_learning, WebPageHelper.pdfUrlDelegate(courseDetails.info.mobilePdf), getString(R.string.course_pdf_title))))

                    // The first argument records the lock state shown to the user; false means the
                    // card was active.
                    trace(false, "lecturesNote")
                }
            } else {
                grayTeaching()
                DealDoubleClickHelper.click(findViewById<LinearLayout>(R.id.lin_teaching)) {
                    ToastUtil.showToast(getString(R.string.course_please_study_hint))
                    trace(true, "lecturesNote")
                }
            }
        }
        //练习 - h5
        if (!courseDetails.exam.hasExam || courseDetails.exam.examTotalCount > 1) {
            findViewById<LinearLayout>(R.id.lin_practice).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.lin_practice).visibility = View.VISIBLE

            if (progress == "100%") {
                grayPractice(false)
                DealDoubleClickHelper.click(findViewById<LinearLayout>(R.id.lin_practice)) {
                    // With an empty exam URL the tap shows a toast, but trace below still logs it
                    // as an unlocked click.
                    if (!courseDetails.exam.examUrl.isNullOrEmpty()){
                        val jsonObject = JSONObject()
                        jsonObject.put("class_id", classId)
                        jsonObject.put("unit_id", unitId)
                        jsonObject.put("subject_id", subjectId)
                        jsonObject.put("course_id", courseId)
                        val webModelInfo = WebModelInfo(courseDetails.exam.examUrl, jsonObject.toString()).apply {
                            // replaceFirst drops the leading slash, so referContent "a=1" gives
                            // "a=1&unit/profile".
                            referer_url = (referContent + "&" + "/unit/profile".replaceFirst("/", ""))
                        }

                        RouterEnter(this@CourseDetailsActivity).build("/web/details").push(hashMapOf("commonParams" to WebCommonParam(urlPath = courseDetails.exam.examUrl, shareFlag = true, title = getString(R.string.course_practice_title)),
                                "shareParams" to WebShareParams(R.mipmap.share_practice, courseDetails.exam.examUrl, getString(R.string.course_practice_share_title), getString(R.string.course_practice_share_content)),
                                "statisticParams" to WebStatisticParams(webModelInfo, EventParamEnum.FAMILY_H5_CLICK_SHARE)))
                    }else{
                        ToastUtil.showToast(getString(R.string.course_practice_not_complete_hint))
                    }
                    trace(false, "quizReport")
                }
            } else {
                grayPractice()
                DealDoubleClickHelper.click(findViewById<LinearLayout>(R.id.lin_practice)) {
                    ToastUtil.showToast(getString(R.string.course_please_study_hint))
                    trace(true, "quizReport")
                }
            }
        }
        // 作品 - h5
        if (progress == "100%") {
            grayReport(false)
            // The when's value becomes the flag text: "未提交作品" for 0 homeworks and an empty string
            // otherwise. A count of 1 opens the web report page, and any other value, including
            // negatives, opens the native report route.
            findViewById<TextView>(R.id.tv_commit_homework_flag).text = when (courseDetails.homeWork.homeworkTotalCount) {
                0 -> {
                    findViewById<LinearLayout>(R.id.lin_document).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.lin_document).setBackgroundResource(R.drawable.card_bg_corner_12_f6f6f6)
                    findViewById<ImageView>(R.id.iv_report).setImageResource(R.mipmap.course_detail_report_gray)
                    findViewById<TextView>(R.id.tv_report_one).invisible()
                    findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.icon_lock_gray)
                    findViewById<LinearLayout>(R.id.lin_document).setOnClickListener {
                        ToastUtil.showToast(getString(R.string.course_homework_not_commit_hint))
                    }
                    "未提交作品"
                }
                1 -> {
                    DealDoubleClickHelper.click(findViewById<LinearLayout>(R.id.lin_document)) {
                        //课堂报告
                        val shareTitle = courseDetails.share?.title?.replace("%s", UserManager.instance.userInfo.childNickname)

                        val jsonObject = JSONObject()
                        jsonObject.put("class_id", classId)
                        jsonObject.put("unit_id", unitId)
                        jsonObject.put("subject_id", subjectId)
                        jsonObject.put("course_id", courseId)
                        val webModelInfo = WebModelInfo(courseDetails.homeWork.url, jsonObject.toString()).apply {
                            referer_url = (referContent + "&" + "/unit/profile".replaceFirst("/", ""))
                        }

                        RouterEnter(this@CourseDetailsActivity).build("/web/details").push(hashMapOf("commonParams" to WebCommonParam(urlPath = courseDetails.homeWork.url, shareFlag = false, title = getString(R.string.course_report_title)),
                                "shareParams" to WebShareParams(R.mipmap.share_report, courseDetails.homeWork.url, shareTitle
                                        ?: "", courseDetails.share?.content ?: ""),
                                "statisticParams" to WebStatisticParams(webModelInfo, EventParamEnum.FAMILY_H5_CLICK_SHARE)))

                        // Here the record-change event is posted after navigation; the
                        // multi-homework branch posts it before.
                        EventBus.getDefault().post(HomeworkRecordChangeEvent(unitId, courseDetails.homeWork.ctime))
                        trace(false, "courseReport")
                    }
                    ""
                }
                else -> {
                    DealDoubleClickHelper.click(findViewById<LinearLayout>(R.id.lin_document)) {
                        //课堂报告
                        EventBus.getDefault().post(HomeworkRecordChangeEvent(unitId, courseDetails.homeWork.ctime))
                        RouterEnter(this@CourseDetailsActivity).build("/course/course_report").push(hashMapOf("subject_id" to subjectId,
                                "course_id" to courseId,
                                "unit_id" to unitId,
                                "courseCategoryId" to courseCategoryId))
                        trace(false, "courseReport")
                    }
                    ""
                }
            }
        } else {
            // Below 100% the card is hidden only when there is no homework; otherwise it is grayed
            // and a tap shows a toast.
            if (courseDetails.homeWork.homeworkTotalCount == 0) {
                findViewById<LinearLayout>(R.id.lin_document).visibility = View.GONE
            }
            grayReport()
            DealDoubleClickHelper.click(findViewById<LinearLayout>(R.id.lin_document)) {
                ToastUtil.showToast(getString(R.string.course_please_study_hint))
                trace(true, "courseReport")
            }
        }

        // Looks up the first learning support entry matching this course; the result is not used
        val learnings = CustomApplication.appConfig.learningSupport
        if (!learnings.isNullOrEmpty()) {
             // The infix and does not short-circuit, so showTime is parsed for every entry
             // visited, and a malformed value makes parse throw ParseException.
             CustomApplication.appConfig.learningSupport?.firstOrNull { learningSupport ->
                 (subjectId == learningSupport.subjectId) and (courseDetails.info.level >= learningSupport.minLevel) and
                         (courseDetails.info.openTime >= SimpleDateFormat("yyyy-MM-dd").parse(learningSupport.showTime).time) and
                         (courseDetails.info.openTime <= TimeFormatHelper.getAfterDayZeroTamp(System.currentTimeMillis()))
            }
        }

        val properties = JSONObject().apply {
            put("courseId", courseId)
            put("unitId", unitId)
            put("class_id", courseDetails.info.classId)
            // The percent sign is removed, so "58%" is sent as "58".
            put("progress", progress.replace("%", ""))
            put("classRoomStatus", if (subjectId == 1) "open" else "close")
        }
        //数据埋点
        if (courseCategoryId != 3 && courseCategoryId != 4){
            StatisticsUtil.track(EventParamEnum.LEARNING_COURSELIST_UNITCONTENTPAGE_ENTER.eventName, ClassModelInfo(subjectId.toString()), properties)
        }else{
            StatisticsUtil.track(EventParamEnum.LEARNING_COURSELIST_UNITCONTENTPAGE_ENTER.eventName, ClassModelInfo(subjectId.toString(), courseCategoryId.toString()), properties)
        }

        // With no user info neither dialog is considered. Both dialogs need a logged-in user,
        // level 1, and every chapter done with a total above 0. unitOrder 0 with a missing parent
        // or child nickname shows the prepare dialog, and unitOrder 1 shows the certification
        // dialog.
        UserManager.instance.userInfo?.let {
            if (LoginManager.instance.isLogin() && courseDetails.info.level == 1 && courseDetails.info.unitOrder == 0
                    && courseDetails.info.totalChapter == courseDetails.info.completeChapter && courseDetails.info.totalChapter > 0
                    && (it.nickname.isNullOrEmpty() || it.childNickname.isNullOrEmpty())) {//准备课--家长
                ParentPrepareCourseDialog(this@CourseDetailsActivity).show()
            }
            if (LoginManager.instance.isLogin() && courseDetails.info.level == 1 && courseDetails.info.unitOrder == 1
                    && courseDetails.info.totalChapter == courseDetails.info.completeChapter && courseDetails.info.totalChapter > 0) {
                CertificationDialog(this@CourseDetailsActivity).show()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun grayReport(gray: Boolean = true) {
        if (gray) {
            findViewById<LinearLayout>(R.id.lin_document).setBackgroundResource(R.drawable.card_bg_corner_12_f6f6f6)
            findViewById<ImageView>(R.id.iv_report).setImageResource(R.mipmap.course_detail_report_gray)
            findViewById<TextView>(R.id.tv_report_one).setTextColor(Color.parseColor("#ACACAC"))
            findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.icon_lock_gray)
        } else {
            findViewById<LinearLayout>(R.id.lin_document).setBackgroundResource(R.drawable.card_bg_corner_12_fff7ed)
            findViewById<ImageView>(R.id.iv_report).setImageResource(R.mipmap.course_detail_report)
            findViewById<TextView>(R.id.tv_report_one).setTextColor(Color.parseColor("#333333"))
            findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.array_right_gray1)
        }
    }

    private fun grayTeaching(gray: Boolean = true) {
        if (gray) {
            findViewById<LinearLayout>(R.id.lin_teaching).setBackgroundResource(R.drawable.card_bg_corner_12_f6f6f6)
            findViewById<ImageView>(R.id.iv_teaching).setImageResource(R.mipmap.course_detail_teach_gray)
            findViewById<TextView>(R.id.tv_teaching).setTextColor(Color.parseColor("#ACACAC"))
            findViewById<ImageView>(R.id.iv_teaching_right).setImageResource(R.mipmap.icon_lock_gray)
        } else {
            findViewById<LinearLayout>(R.id.lin_teaching).setBackgroundResource(R.drawable.card_bg_corner_12_fff7ed)
            findViewById<ImageView>(R.id.iv_teaching).setImageResource(R.mipmap.course_detail_teach)
            findViewById<TextView>(R.id.tv_teaching).setTextColor(Color.parseColor("#333333"))
            findViewById<ImageView>(R.id.iv_teaching_right).setImageResource(R.mipmap.array_right_gray1)
        }
    }

    private fun grayPractice(gray: Boolean = true) {
        if (gray) {
            findViewById<LinearLayout>(R.id.lin_practice).setBackgroundResource(R.drawable.card_bg_corner_12_f6f6f6)
            findViewById<ImageView>(R.id.iv_practice).setImageResource(R.mipmap.course_detail_practice_gray)
            findViewById<TextView>(R.id.tv_practice).setTextColor(Color.parseColor("#ACACAC"))
            findViewById<ImageView>(R.id.iv_practice_right).setImageResource(R.mipmap.icon_lock_gray)
        } else {
            findViewById<LinearLayout>(R.id.lin_practice).setBackgroundResource(R.drawable.card_bg_corner_12_fff7ed)
            findViewById<ImageView>(R.id.iv_practice).setImageResource(R.mipmap.course_detail_practice)
            findViewById<TextView>(R.id.tv_practice).setTextColor(Color.parseColor("#333333"))
            findViewById<ImageView>(R.id.iv_practice_right).setImageResource(R.mipmap.array_right_gray1)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each return to the page resets the recurrent chapter marker and refetches both chapter
        // halves, so the shared list reflects chapters just finished; hasPreload still stops a
        // second preload.
        ChapterInfos.clearRecurrent()

        mPresenter.getChapterDetails(subjectId, unitId)
        mPresenter.getLearnedChapter(unitId)
    }

    /**
     * Both branches install the same click handler; only a non-empty URL loads a cover image. The
     * asset copy and trace run before the lock check, so taps on a locked unit are still logged.
     */
    private fun setVideoCover(videoUrl: String?) {
        if (!videoUrl.isNullOrEmpty()) {
            HtGlide.loadRoundCornerImage(CustomApplication.context, findViewById(R.id.detail_video_img), videoUrl.checkScheme())
            findViewById<ImageView>(R.id.iv_video_start).setOnClickListener {
                HotUpdateUtils.copyAssetToSdcard()
                trace(courseDetail!!.info.locked, "mainClass")
                if (courseDetail!!.info.locked) {
                    return@setOnClickListener
                }
                if (chapterDetails == null) {
                    return@setOnClickListener
                }
                jumpNext()
            }
            findViewById<ImageView>(R.id.iv_video_start).visible()
        } else {
            findViewById<ImageView>(R.id.iv_video_start).setVisibleOrGone(true)
            findViewById<ImageView>(R.id.iv_video_start).setOnClickListener {
                HotUpdateUtils.copyAssetToSdcard()
                trace(courseDetail!!.info.locked, "mainClass")
                if (courseDetail!!.info.locked) {
                    return@setOnClickListener
                }
                if (chapterDetails == null) {
                    return@setOnClickListener
                }
                jumpNext()
            }
        }
    }

    private var teacherInfo: TeacherInfoInClass? = null

    /**
     * Navigation needs teacherInfo and a non-empty shared chapter list. With no current chapter it
     * falls back to the first one and marks it through maskRecurrentChapterInfo. VIDEO opens the
     * video screen, PROJECT and EXAM open the web test page, and any other type does nothing. Both
     * routes receive the same extras.
     */
    private fun jumpNext() {
        if (teacherInfo == null) {
            return
        }
        if (ChapterInfos.currentChapterInfo.isNullOrEmpty()) {
            return
        }
        var currentChapter = ChapterInfos.getCurrentChapter()

        if (currentChapter == null) {
            currentChapter = ChapterInfos.currentChapterInfo?.get(0)

            // The list was checked non-empty above, so index 0 exists and the non-null assertion
            // holds.
            ChapterInfos.maskRecurrentChapterInfo(currentChapter!!)
        }

        // Sets up the class data for the chosen chapter before either route is pushed.
        PromptAssistBPUtil.initClassJson(currentChapter.info.name, courseId, unitId, currentChapter.id)
        if (currentChapter.itemType == "VIDEO") {
            RouterEnter(this).build("/video/screen")
                    .push(hashMapOf("chapter" to currentChapter,
                            "unit_id" to unitId,
                            "course_id" to courseId,
                            "class_id" to classId,
                            "unitSequence" to unitOrder,
                            "unit_type" to unitType,
                            "courseSequence" to level,
                            "teacherInfo" to teacherInfo!!,
                            "subjectId" to subjectId,
                            "courseName" to (this.courseDetail?.info?.courseName ?: ""),
                            "unitName" to (this.courseDetail?.info?.name ?: "")))
        } else if (currentChapter.itemType == "PROJECT"
                || currentChapter.itemType == "EXAM") {
            RouterEnter(this).build("/web/test")
                    .push(hashMapOf("chapter" to currentChapter,
                            "unit_id" to unitId,
                            "course_id" to courseId,
                            "class_id" to classId,
                            "unit_type" to unitType,
                            "unitSequence" to unitOrder,
                            "courseSequence" to level,
                            "teacherInfo" to teacherInfo!!,
                            "subjectId" to subjectId,
                            "courseName" to (this.courseDetail?.info?.courseName ?: ""),
                            "unitName" to (this.courseDetail?.info?.name ?: "")))
        }
    }

    private fun isCourseComplete(): Boolean {
        // Returns false until details have loaded; a 0/0 unit counts as complete.
        courseDetail ?: return false

        return courseDetail!!.info.totalChapter == courseDetail!!.info.completeChapter
    }

    /**
     * Logs a card tap with its lock state and card type, for example trace(true, "quizReport")
     * sends lockStatus "locked".
     */
    fun trace(isLock: Boolean, cardType: String) {
        val jsonObject = JSONObject().apply {
            put("lockStatus", if (isLock) "locked" else "unlocked")
            put("cardType", cardType)
        }
        if (courseCategoryId != 3 && courseCategoryId != 4){
            StatisticsUtil.track(EventParamEnum.LEARNING_UNITCONTENT_CLICK.eventName, ClassModelInfo(subjectId.toString()), jsonObject)
        }else{
            StatisticsUtil.track(EventParamEnum.LEARNING_UNITCONTENT_CLICK.eventName, ClassModelInfo(subjectId.toString(), courseCategoryId.toString()), jsonObject)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the handler callbacks stops a pending unlock refresh from touching views after
        // the activity is destroyed.
        compositeDisposable.clear()
        handler.removeCallbacksAndMessages(null)

        ChapterPaths.chapterList.clear()
        ChapterPaths.enterChapterTimeList.clear()

        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: ChapterEvent) {
        // The companion-learning event is tracked only when the chapter matches all four of class,
        // course, subject and unit. The return-click event below is tracked for every
        // ChapterEvent, whether or not it matches.
        LogUtils.e("ChapterEvent", "ChapterEvent${event.chapter?.toString()}")

        if (event.chapter != null && event.chapter?.classId == classId
                && event.chapter?.courseId == courseId && event.chapter?.subjectId == subjectId
                && event.chapter?.unitId == unitId) {
            StatisticsUtil.track(EventParamEnum.FAMILY_COMPANIONLEARNING_ENTRANCEEXIST.eventName, JSONObject().apply {
                put("isLearning", true)
                put("entrance", "detailPage")
                put("subjectId", subjectId)
                put("levelNum", level)
                // unitNum is filled with unitId, not unitOrder.
                put("unitNum", unitId)
            })
        }

        StatisticsUtil.track(EventParamEnum.LEARNING_COURSELIST_RETURN_CLICK.eventName, ClassModelInfo(subjectId.toString(), courseCategoryId.toString()), JSONObject().put("pageName", "CourseDetailsActivity"))
    }


    private fun getStatisticCourseModel(): CourseModelInfo {
        // referer_url takes referContent as injected, which may be null when the extra was
        // missing.
        return CourseModelInfo(courseId,subjectId,unitId,classId).also { it.referer_url = referContent }
    }

    override fun onBackPressedSupport() {
        // While the update panel is visible, back does nothing, so the panel cannot be dismissed
        // this way.
        if (UpdateManager.getInstance().isUpdatePanelVisible){
            return
        }
        super.onBackPressedSupport()
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed while the update panel shows; otherwise the shared chapter
        // paths are cleared before default handling runs.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if (UpdateManager.getInstance().isUpdatePanelVisible){
                return true
            }
            ChapterPaths.chapterList.clear()
            ChapterPaths.enterChapterTimeList.clear()
        }
        return super.onKeyDown(keyCode, event)
    }


}
