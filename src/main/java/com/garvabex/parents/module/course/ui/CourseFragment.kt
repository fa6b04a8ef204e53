/*
 * Drives a course home screen that switches between a guest layout, a logged-in-without-purchase
 * layout and a purchased layout. For buyers it shows a month calendar with course-day marks, the
 * courses of the selected day, up to two uncompleted courses and a companion-learning entry.
 * checkLoginState starts the chain: it requests purchases, and onGetPurchaseCourse picks the
 * layout and, when purchases exist, requests all courses and today's courses, which onGetAllCourse
 * and onGetChooseDayCourse turn into calendar marks and inflated cards. While the fragment is
 * resumed and logged in, a timer held in compositeDisposable keeps asking for the chapter being
 * learned, and onGetLearningChapter matches it against allCourse. EventBus events for login,
 * payment and homework reports rerun parts of this chain.
 */
package com.garvabex.parents.module.course.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.airbnb.lottie.LottieAnimationView
import com.garvabex.calendarview.Calendar
import com.garvabex.calendarview.CalendarView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.timerObservable
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.course.contract.OldCourseContract
import com.garvabex.parents.module.course.presenter.OldCoursePresenter
import com.garvabex.parents.module.main.ui.MainActivity
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.WebModelInfo
import com.garvabex.parents.net.bean.event.ChapterEvent
import com.garvabex.parents.net.bean.event.HomeworkRecordChangeEvent
import com.garvabex.parents.net.bean.event.LoginStateEvent
import com.garvabex.parents.net.bean.event.PayCourseEvent
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.param.WebStatisticParams
import com.garvabex.parents.net.bean.response.CalendarCourse
import com.garvabex.parents.net.bean.response.Chapter
import com.garvabex.parents.net.bean.response.Course
import com.garvabex.parents.net.bean.response.ICommon
import com.garvabex.parents.pattern.BaseActivity
import com.garvabex.parents.pattern.BaseMvpFragment
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.DensityHelper.Companion.dp2px
import com.garvabex.parents.utils.TimeFormatHelper.getAfterDayZeroTamp
import com.garvabex.parents.utils.TimeFormatHelper.getDayZeroTimeTamp

import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer

import kotlinx.android.synthetic.main.fragment_course.*
import kotlinx.android.synthetic.main.item_today_course.view.*
import kotlinx.android.synthetic.main.view_no_complete_title.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class CourseFragment : BaseMvpFragment<OldCoursePresenter>(), OldCourseContract.View {
    /**
     * Assigned only in onGetAllCourse; readers check ::allCourse.isInitialized first, because the
     * learning-chapter timer can fire before the full course list has arrived.
     */
    private lateinit var allCourse: Course
    /**
     * Holds the latest chapter from onGetLearningChapter; getTodayCourseItem checks
     * ::chapter.isInitialized before comparing unit ids.
     */
    private lateinit var chapter: Chapter
    /**
     * A 1-based month that ends the calendar range, together with maxYear; both are computed in
     * initView.
     */
    internal var maxMonth = 0
    /**
     * The last purchase list received; it stays null until the first onGetPurchaseCourse call.
     */
    internal var purchaseData: List<ICommon>? = null
    /**
     * Inflated once and reused; each caller runs removeAllViews on lin_today_course before adding
     * it again, because a View can be attached to only one parent.
     */
    private val todayCourseEmpty by lazy {
        View.inflate(context, R.layout.view_today_course_empty, null)
    }
    /**
     * A single reused header for the uncompleted section; onGetAllCourse clears lin_no_complete
     * before re-adding it and resets its tv_more listener each time.
     */
    private val noCompleteTitleView by lazy {
        View.inflate(context, R.layout.view_no_complete_title, null)
    }
    /**
     * Maps a unit id, as a string, to the time passed in a HomeworkRecordChangeEvent, through the
     * PreferenceHelper delegate under this key; getTodayCourseItem reads it to decide the "new"
     * report badge.
     */
    internal var newHomeWorkRecord: HashMap<String, Long> by PreferenceHelper("new_homework_report_record", hashMapOf())
    private var intervalTimeSeconds = 15L // 请求获取正在学习章节的间隔时间（秒）

    companion object {
        fun newInstance(): CourseFragment {
            return CourseFragment()
        }
    }

    /**
     * The calendar's lower bound is fixed at the first day of month 8 of 2017; maxYear starts
     * there and is replaced in initView.
     */
    internal val minYear = 2017
    internal val minMonth = 8
    private var minDay = 1
    internal var maxYear = minYear
    /**
     * Always passed as the last-day bound to setRange, whatever the length of maxMonth.
     */
    private var maxDay = 31

    /**
     * clear(), not dispose(), is used in onPause and on logout, so the container stays usable and
     * onResume can add a new timer.
     */
    private val compositeDisposable by lazy { CompositeDisposable() }

    override fun createPresenter(): OldCoursePresenter {
        return OldCoursePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_course
    }

    /**
     * Registers for EventBus here; the matching unregister is in onDestroy, so events also arrive
     * while the fragment is paused or hidden.
     */
    override fun initView(layout: View?, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        setOnClickListener(tv_all_course)
        setOnClickListener(iv_toggle)
        setOnClickListener(arr_left)
        setOnClickListener(arr_right)
        setOnClickListener(tv_current)
        // java.util.Calendar.MONTH is 0-based, hence the +1 to match calendarView's 1-based
        // curMonth; this first check compares the month only, while the select listener below also
        // compares the year.
        tv_current.visibility =
            if (calendarView.curMonth == java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1) View.GONE else View.VISIBLE
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {
                ToastUtil.showToast("日程表暂时只排到这\u2fa5")
            }

            // A null calendar falls back to the current time for the header text, the mask text
            // and the day bounds sent to getChooseDayCourse.
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                tv_current.setVisibility(if (calendar?.getMonth() == java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1 && calendar?.year == java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)) View.GONE else View.VISIBLE)
                val dateStr = SimpleDateFormat("yyyy.MM").format(Date(calendar?.timeInMillis ?: System.currentTimeMillis()))
                val monthStr = SimpleDateFormat("MM").format(Date(calendar?.timeInMillis ?: System.currentTimeMillis()))

                tv_date.text = dateStr
                calendarView.setMaskTextViewContent(monthStr)

                val timeInMillis = calendar?.timeInMillis ?: System.currentTimeMillis()
                // Requests one day of courses, bounded by getDayZeroTimeTamp and
                // getAfterDayZeroTamp of the selected time.
                mPresenter.getChooseDayCourse(
                    getDayZeroTimeTamp(timeInMillis),
                    getAfterDayZeroTamp(timeInMillis)
                )

            }
        })
        // Before the 25th the range ends at the current month; from the 25th on it ends at the
        // next month. Example: on 26 December MONTH is 11, so 11 + 2 = 13 exceeds 12, maxYear
        // becomes the next year and maxMonth becomes 13 - 12 = 1. On 10 March maxMonth is 2 + 1 =
        // 3.
        val instance = java.util.Calendar.getInstance()
        if (instance.get(java.util.Calendar.DAY_OF_MONTH) < 25) {
            maxMonth = instance.get(java.util.Calendar.MONTH) + 1
            maxYear = instance.get(java.util.Calendar.YEAR)
        } else {
            maxMonth = instance.get(java.util.Calendar.MONTH) + 2
            maxYear = if (12 < (instance.get(java.util.Calendar.MONTH) + 2)){
                instance.get(java.util.Calendar.YEAR) + 1
            }else{
                instance.get(java.util.Calendar.YEAR)
            }
            // 跨年时月份回到下一年的一月
            if (maxMonth > 12) {
                maxMonth -= 12
            }
        }

        calendarView.run {
            // The range must be set before scrollToCurrent, so the scroll target lies inside the
            // new bounds.
            setRange(minYear,minMonth,minDay,maxYear,maxMonth, maxDay)
            scrollToCurrent()

        }


        // The listener's Boolean is negated before it is passed as isShrink. The isRemoving guard
        // skips view updates while the fragment is being removed.
        calendarView.setOnViewChangeListener {
            if (isRemoving)
                return@setOnViewChangeListener
            onCalendarToggleChanged(!it)
        }
    }

    /**
     * When the host shows this fragment again after hiding it, login and purchases are rechecked,
     * because they may have changed while it was hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            checkLoginState()
        }
    }

    override fun initData() {
        checkLoginState()
    }

    /**
     * The polling timer runs only between onResume and onPause; onPause clears it, so a paused
     * screen does not keep requesting.
     */
    override fun onResume() {
        super.onResume()
        startGetLearningChapter()
    }

    override fun onPause() {
        super.onPause()
        compositeDisposable.clear()
    }

    /**
     * Does nothing when logged out. Each timer tick calls getLearningChapter only when mPresenter
     * is non-null, and intervalTimeSeconds is passed to timerObservable.
     */
    private fun startGetLearningChapter() {
        if (LoginManager.getInstance().isLogin()) {
            compositeDisposable.add(timerObservable(Timer(), intervalTimeSeconds) {
                mPresenter?.let {
                    it.getLearningChapter()
                    LogUtils.e("timer get learning chapter")
                }
            })
        }
    }

    /**
     * Always turns off the activity's progress indicator; only when netType is 2 is the day list
     * replaced by the empty placeholder.
     */
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        if (activity is BaseActivity)(activity as BaseActivity).setProgressState(false)

        if (netType == 2) {
            lin_today_course.removeAllViews()
            lin_today_course.addView(todayCourseEmpty)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The day list is rebuilt from scratch. Entries whose subjectId is not in
     * courseSubjectIdFilterList are dropped, so if the filter removes every entry the container
     * stays empty and the placeholder is not shown.
     */
    override fun onGetChooseDayCourse(course: Course) {

        (activity as MainActivity)?.setProgressState(false)
        val calendar: List<CalendarCourse> = course.calendar
        lin_today_course.removeAllViews()
        if (calendar.isEmpty()) {
            lin_today_course.addView(todayCourseEmpty)
        } else {
            lin_today_course.removeAllViews()
            val sortedList =
                calendar.filter {
                    it.subjectId in Constants.ConfigConstant.courseSubjectIdFilterList
                }
            sortedList.forEach {
                lin_today_course.addView(getTodayCourseItem(it))
            }
        }
    }


    /**
     * An empty list selects state 1 (logged in, no purchase). Otherwise state 2 is set and two
     * requests follow; the day request uses the current time, not the calendar's selected day.
     */
    override fun onGetPurchaseCourse(data: List<ICommon>) {
        purchaseData = data
        if (data.isEmpty()) {
            setCurrentUserViewState(1)
        } else {
            setCurrentUserViewState(2)
            mPresenter.getAllCourse()
            mPresenter.getChooseDayCourse(
                getDayZeroTimeTamp(System.currentTimeMillis()),
                getAfterDayZeroTamp(System.currentTimeMillis())
            )
        }
    }

    /**
     * Marks the calendar with every course day, scrolls back to today, then rebuilds the
     * uncompleted section from course.uncompleted.
     */
    override fun onGetAllCourse(course: Course) {
        if (activity is BaseActivity) (activity as BaseActivity).setProgressState(false)
        allCourse = course
        addCalenderScheme(course.calendar)
        calendarView.scrollToCurrent()
        lin_no_complete.removeAllViews()
        if (!course.uncompleted.isEmpty()) {
            lin_no_complete.addView(noCompleteTitleView)
            // tv_more depends on the count before subject filtering and grouping, so it can show
            // even when only one card ends up below it.
            if (course.uncompleted.size > 1) {
                noCompleteTitleView.tv_more.visibility = View.VISIBLE
                noCompleteTitleView.tv_more.setOnClickListener {
                    RouterEnter(activity).build("/course/uncomplete_course").push(HashMap())
                    StatisticsUtil.track(EventParamEnum.FAMILY_ENTER_PAGE_MINE_COURSE_UNDONE)
                    HTAutoTrackHelper.trackViewOnClick(it)
                }
            } else {
                noCompleteTitleView.tv_more.visibility = View.GONE
            }
            // 每个学科只取第一节未完成的课程
            val sortedList = course.uncompleted.filter { it.subjectId in Constants.ConfigConstant.courseSubjectIdFilterList }
                .groupBy { it.subjectId }
                .mapValues {
                    it.value[0]
                }.values.toMutableList()
            sortedList?.forEachIndexed { index, calendarCourse ->
                if (index < 2) {
                    lin_no_complete.addView(getUnCompleteCourseView(calendarCourse))
                }
            }
        }
    }

    /**
     * A chapterId of 0 hides the companion bar. Otherwise the matching calendar entry, by unit,
     * course and class, decides it; when allCourse is not loaded yet or nothing matches, lin_live
     * keeps its previous visibility.
     */
    override fun onGetLearningChapter(c: Chapter) {
        chapter = c
        if (c.chapterId != 0) {
            val companyCourse =
                (if (::allCourse.isInitialized) allCourse.calendar else null)?.find { it.unitId == c.unitId && it.courseId == c.courseId && it.classId == c.classId }
            companyCourse?.run {
                if (
                    checkIsShowCompany(subjectId, (scheduledTime * 1000L), course.level)
                ) {
                    lin_live.visible()
                    // The text uses the logged-in user's nickname with the level and unit sequence
                    // of the matched course.
                    tv_live_desc.setText(
                        "家长伴学：${UserManager.getInstance().userInfo.nickname}正在学习L${course.level}第${unitSequence}课，快来看看吧！"
                    )
                    DealDoubleClickHelper.click(lin_live) {
                        RouterEnter(this@CourseFragment.activity)
                            .build("/course/course_company")
                            .push(
                                hashMapOf(
                                    "class_id" to c.classId,
                                    "course_id" to c.courseId,
                                    "subject_id" to subjectId,
                                    "unit_id" to c.unitId,
                                    "referContent" to "/main/course".replaceFirst("/", "")
                                )
                            )
                        val param = JSONObject()
                        param.put("isLearning",true)
                        param.put("entrance","courseTop")
                        param.put("subjectId",subjectId)
                        param.put("levelNum",course.level)
                        param.put("unitNum",c.unitId)
                        StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_PAGE_MINE_COURSE_PARENTSACCOMPANY.eventName,param)
                    }
                    // Runs on every poll that reaches this branch, so this exposure event is
                    // tracked again on each timer tick while the bar is shown.
                    onCompanyCourseIsShow(c.subjectId,course.level,c.unitId)
                } else lin_live.gone()
            }
        } else {
            lin_live.gone()
        }
        // Posts the chapter only when some subscriber for ChapterEvent is registered.
        if (EventBus.getDefault().hasSubscriberForEvent(ChapterEvent::class.java)) {
            EventBus.getDefault().post(ChapterEvent(chapter))
        }
    }

    /**
     * Sends the companion-entry exposure event with the subject, level and unit as JSON fields.
     */
    private fun onCompanyCourseIsShow(subjectId: Int, level: Int ,unitId:Int){
        val param = JSONObject()
        param.put("isLearning",true)
        param.put("entrance","courseTop")
        param.put("subjectId",subjectId)
        param.put("levelNum",level)
        param.put("unitNum",unitId)
        StatisticsUtil.track(EventParamEnum.FAMILY_COMPANIONLEARNING_ENTRANCEEXIST.eventName,param)
    }

    @Subscribe
    fun onEvent(loginStateEvent: LoginStateEvent) {
        if (loginStateEvent.loginState == 1) {
            checkLoginState()
            startGetLearningChapter()
        } else {
            checkLoginState()
            compositeDisposable.clear()
        }
    }

    @Subscribe
    fun onEvent(event: HomeworkRecordChangeEvent) {
        // The map is reassigned, not only mutated, so the delegate's setter receives the updated
        // map; the selected day is then reloaded so its report badges are recomputed.
        newHomeWorkRecord = newHomeWorkRecord.apply { put(event.unitId.toString(), event.time) }
        val timeInMillis = calendarView.selectedCalendar.timeInMillis
        mPresenter.getChooseDayCourse(getDayZeroTimeTamp(timeInMillis), getAfterDayZeroTamp(timeInMillis))
    }

    @Subscribe
    fun onEvent(event: PayCourseEvent) {
        if (event.state == 1) {
            checkLoginState()
        }
    }

    //获取未完成课程
    private fun getUnCompleteCourseView(unCompleteBean: CalendarCourse): View {
        val courseView = View.inflate(context, R.layout.item_course_uncomplete, null)
        val params =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(dp2px(15f), dp2px(15f), dp2px(15f), 0)
        courseView.layoutParams = params
        courseView.tv_course_module.text =
            unCompleteBean.subject.name + "·" + unCompleteBean.course.name
        courseView.tv_course_name.text = "第${unCompleteBean.unitSequence}课：${unCompleteBean.unit.name}"
        courseView.tv_course_open_time.text = "开课时间 " + SimpleDateFormat(
            "MM月dd日 HH:mm"
        ).format(Date(unCompleteBean.scheduledTime * 1000L))
        // Tapping opens the unit profile with the subject, course and unit ids and tracks the card
        // click.
        DealDoubleClickHelper.click(courseView) {
            RouterEnter(activity)
                .build("/unit/profile")
                .push(
                    hashMapOf(
                        "subject_id" to unCompleteBean.subjectId,
                        "course_id" to unCompleteBean.courseId,
                        "unit_id" to unCompleteBean.unitId,
                        "referContent" to "${"/main/course".replaceFirst("/", "")}"
                    )
                )
            val param = JSONObject()
            param.put("subjectId",unCompleteBean.subjectId)
            param.put("levelNum",unCompleteBean.course.level)
            param.put("unitNum",unCompleteBean.unit.id)
            StatisticsUtil.track(EventParamEnum.FAMILY_ENTER_PAGE_MINE_COURSE_UNDONE_CLICKCARD.eventName,param)
        }
        return courseView
    }

    //获取当天所有课程
    private fun getTodayCourseItem(todayCourse: CalendarCourse): View {
        // Builds one card for the day list. The single param object collects the course status and
        // is shared by every click listener on this card, so keys put by one click stay in it for
        // later clicks on the same card.
        val todayView = View.inflate(context, R.layout.item_today_course, null)
        val params =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(dp2px(15f), dp2px(15f), dp2px(15f), dp2px(15f))
        val param = JSONObject()
        todayView.layoutParams = params
        todayView.tv_course_module.text =
            todayCourse.subject.name + "·" + todayCourse.course.name
        todayView.tv_course_name.text = "第${todayCourse.unitSequence}课：${todayCourse.unit.name}"
        todayView.tv_course_open_time.text = "开课时间 " + SimpleDateFormat(
            "MM月dd日 HH:mm"
        ).format(Date(todayCourse.scheduledTime * 1000L))
        todayView.tv_course_state.run {
            val stateName: String
            val stateColor: String
            val stateBg: Int
            // Both values are whole days since the epoch in local time: the zone offset is added
            // before integer division by 86400 seconds. Example: in UTC, 1,641,600,000 s gives day
            // 19,000. A course lands on the same day as now only when the local dates match.
            val nowMillis = System.currentTimeMillis()
            val nowDay = (nowMillis + java.util.TimeZone.getDefault().getOffset(nowMillis)) / 1000L / 60 / 60 / 24
            val courseMillis = todayCourse.scheduledTime * 1000L
            val courseDay = (courseMillis + java.util.TimeZone.getDefault().getOffset(courseMillis)) / 1000L / 60 / 60 / 24
            // A course counts as completed only when sourceType is "log", totalChapter is non-zero
            // and completeChapter equals it; with totalChapter 0 it is never completed.
            val isCompleted =
                "log" == todayCourse.sourceType && todayCourse.totalChapter != 0 && todayCourse.totalChapter == todayCourse.completeChapter
            // Checks run in order, so a course scheduled today is shown as state 1 even when it is
            // unopened or completed; an opened course on another day that is not completed falls
            // to state 4.
            val state = when {
                nowDay == courseDay -> 1
                !todayCourse.opened -> 2
                isCompleted -> 3
                else -> 4
            }

            when (state) {
                1 -> {
                    //今日解锁
                    stateColor = "#FF6400"
                    stateName = "今日解锁"
                    stateBg = R.drawable.course_state_today_course
                    param.put("courseStatus","today")
                }
                2 -> {
                    //未开课
                    stateName = "待开课"
                    stateColor = "#6EC016"
                    stateBg = R.drawable.course_state_not_open
                    param.put("courseStatus","notStarted")
                }
                3 -> {
                    //已完成
                    stateName = "已完成"
                    stateColor = "#FFB639"
                    stateBg = R.drawable.course_state_complete
                    param.put("courseStatus","completed")
                }
                else -> {
                    //未完成
                    stateName = "未完成"
                    stateColor = "#609AFB"
                    stateBg = R.drawable.course_state_uncomplete
                    param.put("courseStatus","unDone")
                }
            }
            text = stateName
            setTextColor(Color.parseColor(stateColor))
            setBackgroundResource(stateBg)
        }

        val img_company = todayView.findViewById<LottieAnimationView>(R.id.company_anim)
        val lin_company = todayView.findViewById<LinearLayout>(R.id.lin_company)
        var isShowCompany: Boolean = checkIsShowCompany(
            todayCourse.subjectId,
            (todayCourse.scheduledTime * 1000L),
            todayCourse.course.level
        )

        // When homeWork is null this block is skipped, and the bottom row, report and companion
        // views keep their inflated visibility.
        todayCourse.homeWork?.run {
            // The bottom row is hidden only when there is no PDF (null or empty), no homework and
            // no companion entry.
            if (todayCourse.unit.pdf?.isEmpty() ?: true
                && homeworkTotalCount <= 0
                && !isShowCompany
            ) {
                todayView.findViewById<View>(R.id.lin_bottom_group).setVisibility(View.GONE)
                todayView.findViewById<View>(R.id.line1).setVisibility(View.GONE)
            } else {
                todayView.findViewById<View>(R.id.lin_bottom_group).setVisibility(View.VISIBLE)
                todayView.findViewById<View>(R.id.line1).setVisibility(View.VISIBLE)
            }

            // pdf?.isEmpty() != false is true for both a null and an empty pdf, so either case
            // hides the PDF button and its divider.
            todayView.findViewById<View>(R.id.tv_pdf).setVisibility(if (todayCourse.unit.pdf?.isEmpty() != false) View.GONE else View.VISIBLE)
            todayView.findViewById<View>(R.id.line2).setVisibility(if (todayCourse.unit.pdf?.isEmpty() != false) View.GONE else View.VISIBLE)
            if (homeworkTotalCount <= 0) {
                todayView.findViewById<View>(R.id.rel_report).setVisibility(View.GONE)
                todayView.findViewById<View>(R.id.line3).setVisibility(View.GONE)
            } else {
                var isNew: Boolean
                // 604,800,000 ms, one week; the product fits in Int.
                val weekMillis = 24 * 60 * 60 * 1000 * 7
                // 一周内的报告，且未在本地记录查看过时显示“新”标识
                isNew = System.currentTimeMillis() - (ctime + weekMillis) < 0 && (!newHomeWorkRecord.containsKey(todayCourse.unitId.toString()) || (ctime - newHomeWorkRecord[todayCourse.unitId.toString()]!!) > 0)
                todayView.findViewById<View>(R.id.iv_new).setVisibility(if (isNew) View.VISIBLE else View.GONE)
                todayView.findViewById<View>(R.id.rel_report).setVisibility(View.VISIBLE)
                todayView.findViewById<View>(R.id.line3).setVisibility(View.VISIBLE)
            }

            // The companion row shows whenever the entry applies, but its animation only when the
            // course is opened and the polled chapter is on this card's unit.
            if (isShowCompany) {
                lin_company.visibility = View.VISIBLE
                img_company.visibility = View.GONE
                if (todayCourse.opened && ::chapter.isInitialized && ((chapter.unitId == todayCourse.unitId))) {
                    img_company.visibility = View.VISIBLE
                }
            } else {
                img_company.visibility = View.GONE
                lin_company.visibility = View.GONE
            }
        }


        // Every child of the bottom row gets a click that tags the entrance by view id and then
        // opens course detail with this course; children with any other id only carry the
        // "todayCourse" id field.
        val lin_bottom_group = todayView.findViewById<LinearLayout>(R.id.lin_bottom_group)
        val childCount = lin_bottom_group.childCount
        for (i: Int in 0 until childCount) {
            val childAt = lin_bottom_group.getChildAt(i)
            DealDoubleClickHelper.click(childAt) {
                param.put("todayCourse", "" + childAt.id)
                when (childAt.id) {
                    R.id.tv_pdf -> {
                        param.put("entrance", Constants.FromTypeContent.PDF)
                    }
                    R.id.rel_report -> {
                        param.put("entrance", Constants.FromTypeContent.REPORT)
                    }
                    R.id.lin_company -> {
                        param.put("entrance", Constants.FromTypeContent.COMPANY)
                        param.put("isLearning",false)
                        param.put("subjectId",todayCourse.subjectId)
                        param.put("levelNum",todayCourse.course.level)
                        param.put("unitNum",todayCourse.unitId)
                        // For the companion button an extra exposure event is sent when the entry
                        // applies, before the common click event below.
                        if(isShowCompany){
                            StatisticsUtil.track(EventParamEnum.FAMILY_COMPANIONLEARNING_ENTRANCEEXIST.eventName,param)
                        }
                    }
                }
                StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_PAGE_MINE_COURSE_TODAY.eventName,param)
                RouterEnter(activity).build("/main/course_detail")
                    .push(hashMapOf(Constants.BundleConstant.COURSE to todayCourse))
            }
        }
        // Tapping anywhere else on the card goes to the same detail page with entrance CARD.
        DealDoubleClickHelper.click(todayView) {
            param.put("entrance", Constants.FromTypeContent.CARD)
            StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_PAGE_MINE_COURSE_TODAY.eventName,param)
            RouterEnter(activity).build("/main/course_detail")
                .push(hashMapOf(Constants.BundleConstant.COURSE to todayCourse))
        }
        return todayView
    }


    /**
     * True when any configured learningSupport entry has the same subject, a minLevel at or below
     * courseLevel, and a showTime date at or before openTime, with openTime no later than
     * getAfterDayZeroTamp of now. The `and` infix does not short-circuit, so showTime is parsed
     * for every entry, even when the subject differs.
     */
    private fun checkIsShowCompany(subjectId: Int, openTime: Long, courseLevel: Int): Boolean {
        var isShowCompany: Boolean = false
        if (!CustomApplication.getAppConfig().learningSupport.isNullOrEmpty()) {
            val companySubject = CustomApplication.getAppConfig().learningSupport?.find {
                (subjectId == it.subjectId) and (courseLevel >= it.minLevel) and
                        (openTime >= SimpleDateFormat("yyyy-MM-dd").parse(it.showTime).time) and
                        (openTime <= getAfterDayZeroTamp(System.currentTimeMillis()))
            }
            if (companySubject != null) {
                isShowCompany = true
            }
        }
        return isShowCompany
    }



    /**
     * The progress indicator is shown only while hasLoadData is false, which stays so until a
     * purchased state has been reached once; the purchase request is sent on every logged-in call.
     */
    private fun checkLoginState() {
        if (!LoginManager.getInstance().isLogin()) {
            setCurrentUserViewState(0)
        } else {
            if (!hasLoadData) {
                activity?.let {
                    if(activity is BaseActivity){
                        (activity as BaseActivity).setProgressState(true)
                    }
                }
            }
            mPresenter.getPurchaseCourse()
        }
    }

    /**
     * Every call first collapses and hides the calendar and the all-courses link; only state 2
     * shows them again. The companion bar survives only when the state is 2 and it is already
     * visible.
     */
    private fun setCurrentUserViewState(type: Int) {
        // type: 0 游客 1登录未购课 2购课
        calendarLayout.shrink()
        onCalendarToggleChanged(true)
        tv_all_course.visibility = View.GONE
        calendarLayout.visibility = View.GONE
        // 已购课且伴学入口正在显示时保留入口
        if (!((type == 2) && (lin_live.visibility == View.VISIBLE))) {
            lin_live.gone()
        }
        when (type) {
            0 -> {
                // States 0 and 1 reset hasLoadData, so the next logged-in check shows the progress
                // indicator again.
                hasLoadData = false
                lin_un_login.visibility = View.VISIBLE
                lin_no_course_data.visibility = View.GONE
                DealDoubleClickHelper.click(btn_login) {
                    RouterEnter(activity).build("/app/login_dialog").push(null)
                }
                if (activity is BaseActivity) (activity as BaseActivity).setProgressState(false)
            }
            1 -> {
                hasLoadData = false
                lin_un_login.visibility = View.GONE
                lin_no_course_data.visibility = View.VISIBLE
                DealDoubleClickHelper.click(btn_course_details) {
                    StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_UNDERSTAND_COURSE_BUY)

                    // The goods page URL gets "?refer=main/course" appended, and the same refer
                    // value is set on the statistics info.
                    val info = WebModelInfo(Constants.ConfigConstant.URL_GOODS_DETAILS + "?refer=main/course")
                    info.referer_url = "/main/course".replaceFirst("/", "")
                    RouterEnter(activity).build("/web/details").push(
                        hashMapOf(
                            "commonParams" to WebCommonParam(
                                Constants.ConfigConstant.URL_GOODS_DETAILS + "?refer=main/course"
                            ),
                            "statisticParams" to WebStatisticParams(
                                info,
                                EventParamEnum.FAMILY_ORDER_COMMODITYDETAILS_PAGEONLOAD
                            )
                        )
                    )
                }

                if (activity is BaseActivity) (activity as BaseActivity).setProgressState(false)
            }
            2 -> {
                hasLoadData = true
                lin_un_login.visibility = View.GONE
                lin_no_course_data.visibility = View.GONE
                calendarLayout.visibility = View.VISIBLE
                tv_all_course.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Dispatches by view id. tv_all_course is registered in initView but has no branch here, so
     * its click runs no action in this method.
     */
    fun setOnClickListener(view: View) {
        DealDoubleClickHelper.click(view) {
            when (view.id) {
                R.id.iv_toggle -> {
                    if (calendarLayout.isExpand) calendarLayout.shrink() else calendarLayout.expand()
                }
                R.id.arr_left -> calendarView.scrollToPre()
                R.id.arr_right -> calendarView.scrollToNext()
                R.id.tv_current -> calendarView.scrollToCurrent()
            }
        }
    }

    /**
     * The ?. calls skip each update when a view lookup yields null.
     */
    internal fun onCalendarToggleChanged(isShrink: Boolean) {
        if (isShrink) {
            iv_toggle?.setImageResource(R.mipmap.calender_expand)
            lin_top_view?.visibility = View.VISIBLE
            lin_calender_year?.visibility = View.GONE

        } else {
            iv_toggle?.setImageResource(R.mipmap.calender_shrink)
            lin_top_view?.visibility = View.GONE
            lin_calender_year?.visibility = View.VISIBLE
        }
    }

    /**
     * Converts a 0-based java.util.Calendar month to the 1-based month of the calendar library;
     * for example, MONTH 0 becomes month 1.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month + 1
        calendar.day = day
        return calendar
    }

    /**
     * Each course's seconds timestamp is split in the default time zone, and the map is keyed by
     * the scheme calendar's toString, so two courses on the same day, such as one at 09:00 and one
     * at 19:00, share one key and one mark.
     */
    private fun addCalenderScheme(schemeList: List<CalendarCourse>) {
        var map = HashMap<String, Calendar>()
        schemeList.forEach {
            val instance = java.util.Calendar.getInstance()
            instance.time = Date(it.scheduledTime * 1000L)
            map[getSchemeCalendar(
                year = instance.get(java.util.Calendar.YEAR),
                month = instance.get(java.util.Calendar.MONTH),
                day = instance.get(java.util.Calendar.DAY_OF_MONTH)
            ).toString()] =
                getSchemeCalendar(
                    year = instance.get(java.util.Calendar.YEAR),
                    month = instance.get(java.util.Calendar.MONTH),
                    day = instance.get(java.util.Calendar.DAY_OF_MONTH)
                )
        }
        calendarView.setSchemeDate(map)
    }

}
