/*
 * Shows a month calendar of the user's courses and, below it, the courses that open on the
 * selected day. Month changes ask the presenter for the whole month, and the result marks the
 * matching days through addCalenderScheme. Day selections ask for one day, and getTodayCourseItem
 * turns each result into a card. A map saved through PreferenceHelper records when each unit's
 * homework report was last viewed; it decides the "new" badge and is updated by report clicks and
 * by HomeworkRecordChangeEvent. maxYear and maxMonth must be set in initView before the arrow
 * buttons can bound navigation.
 */
package com.garvabex.parents.module.course.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.garvabex.calendarview.CalendarView
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.extention.dp2px
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.course.contract.CourseContract
import com.garvabex.parents.module.course.presenter.CoursePresenter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.WebModelInfo
import com.garvabex.parents.net.bean.event.HomeworkRecordChangeEvent
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.param.WebStatisticParams
import com.garvabex.parents.net.bean.response.CalendarCourseBean
import com.garvabex.parents.net.bean.response.Chapter
import com.garvabex.parents.net.bean.response.SubjectGroupBean
import com.garvabex.parents.net.bean.response.SubjectICommons
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.DensityHelper
import com.garvabex.parents.utils.TimeFormatHelper
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_calendar.*
import kotlinx.android.synthetic.main.item_today_course.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Reachable through ARouter at this path; presenter results arrive through the CourseContract.View
 * callbacks onGetCourseInDay, onGetCourseInMonth and onNetError.
 */
@Route(path = "/course/calendar")
class CalendarActivity : BaseMvpActivity<CoursePresenter>(), CourseContract.View
{
    // Bounds of the last day requested from the presenter; a selection on the same day matches
    // both and sends no second request.
    private var lastDayStartTime = 0L
    // Reset to 0 on every month change, so the next day selection always fetches again.
    private var lastDayEndTime = 0L

    override fun createPresenter(): CoursePresenter = CoursePresenter()

    override fun getLayoutId() = R.layout.activity_calendar

    override fun getTitleContent(): String = ""

    // Wires listeners, works out the right-arrow bound, then scrolls to today; registration must
    // precede any EventBus post this screen should receive.
    override fun initView() {

        // Paired with unregister in onDestroy; without it onEvent never receives
        // HomeworkRecordChangeEvent.
        EventBus.getDefault().register(this)
        // Each of these views goes through setOnClickListener, which debounces the click and
        // dispatches on the view id.
        setOnClickListener(iv_toggle)

        setOnClickListener(arr_left)

        setOnClickListener(arr_right)

        setOnClickListener(tv_current)

        // Hides the back-to-today button while the shown month equals the device's month; only the
        // month is compared here, while the select listener also compares the year.
        tv_current.visibility = if (calendarView.curMonth == Calendar.getInstance()
                        .get(Calendar.MONTH) + 1) View.GONE else View.VISIBLE

        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener
        {
            override fun onCalendarSelect(calendar: com.garvabex.calendarview.Calendar?, isClick: Boolean) {

                // With a null calendar both comparisons are false, so the button is shown.
                tv_current.visibility = if (calendar?.month == Calendar.getInstance()
                                .get(Calendar.MONTH) + 1 && calendar?.year == Calendar.getInstance()
                                .get(Calendar.YEAR)) View.GONE else View.VISIBLE
                // Header text is the four-digit year, a dot and the two-digit month of the
                // selected day.
                val sdfDate: SimpleDateFormat = SimpleDateFormat("yyyy.MM")
                // A null calendar falls back to the current time, so the header and the request
                // still get a valid day.
                val curSelectTimestamp = calendar?.timeInMillis ?: System.currentTimeMillis()
                val sdfMonth = SimpleDateFormat("MM")
                val date = Date(curSelectTimestamp)
                tv_date.text = sdfDate.format(date)
                // The mask view gets only the two-digit month.
                calendarView.setMaskTextViewContent(sdfMonth.format(date))

                //正常日程添加请求
                if (lastDayStartTime != TimeFormatHelper.getDayZeroTimeTamp(curSelectTimestamp)
                        || lastDayEndTime != TimeFormatHelper.getAfterDayZeroTamp(curSelectTimestamp)) {
                    //获取课程
                    mPresenter.getCourseInDay(TimeFormatHelper.getDayZeroTimeTamp(curSelectTimestamp), TimeFormatHelper.getAfterDayZeroTamp(curSelectTimestamp))
                    // Two selections at different times of one day give the same zero timestamps,
                    // so the check above sends a single request.
                    lastDayStartTime = TimeFormatHelper.getDayZeroTimeTamp(curSelectTimestamp)
                    lastDayEndTime = TimeFormatHelper.getAfterDayZeroTamp(curSelectTimestamp)
                    LogUtils.e("--calendar onCalendarSelect start end##--- $lastDayStartTime  $lastDayEndTime")
                }

            }

            override fun onCalendarOutOfRange(calendar: com.garvabex.calendarview.Calendar?) {
                // Shown when a selection falls outside the range the calendar allows.
                ToastUtil.showToast("日程表暂时只排到这\u2fa5")
            }

        })

        // A month change fetches the whole month only to mark course days; the day list is
        // refreshed by the next selection, which the reset below forces to fetch.
        calendarView.setOnMonthChangeListener { year, month ->

            LogUtils.e("月份改变  " + year + "   " + month)
            // month here is 1-based; getMonthTime converts it for java.util.Calendar.
            val (start, end) = getMonthTime(year, month)
            mPresenter.getCourseInMonth(start, end)
            lastDayStartTime = 0L
            lastDayEndTime = 0L
            LogUtils.e("--calendar month start end--- $start  $end")
        }

        val instance = Calendar.getInstance()
        // Before the 25th the user can page forward only to the current month; from the 25th on,
        // one month further.
        if (instance[Calendar.DAY_OF_MONTH] < 25)
        {
            // Calendar.MONTH is zero-based, so +1 gives the 1-12 month used by the arrow checks.
            maxMonth = instance[Calendar.MONTH] + 1
            maxYear = instance[Calendar.YEAR]
        }
        else
        {
            // Next month in 1-12 form: for November (MONTH 10) (10+1)%12+1 gives 12; for December
            // (MONTH 11) (11+1)%12+1 gives 1.
            maxMonth = (instance[Calendar.MONTH] + 1) % 12 + 1

            // Only December gives MONTH+2 = 13 > 12, so only then does the bound move to the next
            // year.
            maxYear = if (12 < instance[Calendar.MONTH] + 2) instance[Calendar.YEAR] + 1 else instance[Calendar.YEAR]
        }

        // Called after the listeners and the max bounds are set, so any select or month-change
        // callback it raises finds them in place.
        calendarView.scrollToCurrent()


        calendarView.setOnViewChangeListener {
            // The listener can fire while the activity is closing; returning early keeps
            // onCalendarToggleChanged from touching views then.
            if (isFinishing or isDestroyed) {
                return@setOnViewChangeListener
            }

            // The flag is inverted before it is passed on, so a true value here shows the expanded
            // header state.
            onCalendarToggleChanged(!it)
        }

        // A 27dp icon at the right of the title bar; tapping it only finishes this activity.
        addTitleRightView(ImageView(this).also {
            it.setImageResource(R.mipmap.icon_list_right)
            it.layoutParams = ViewGroup.LayoutParams(dp2px(27f), dp2px(27f))
        }, {
            finish()
        }, 16)
    }

    // Returns the first and last millisecond of a month in local time; for month 2 the MONTH field
    // gets 1, and getActualMaximum picks 28 or 29 as the last day.
    private fun getMonthTime(year: Int, month: Int): Pair<Long, Long>
    {


        val instance = Calendar.getInstance()

        //获得月第一天时间戳
        instance[Calendar.YEAR] = year
        // java.util.Calendar months run 0-11, the argument runs 1-12.
        instance[Calendar.MONTH] = month - 1
        instance[Calendar.HOUR_OF_DAY] = 0
        instance[Calendar.MINUTE] = 0
        instance[Calendar.SECOND] = 0
        instance[Calendar.MILLISECOND] = 0


        // Set after year, month and time of day, so firstDay is local midnight of the month's
        // first day.
        instance[Calendar.DAY_OF_MONTH] = instance.getActualMinimum(Calendar.DAY_OF_MONTH)
        val firstDay = instance.timeInMillis
        //获得月最后一天时间戳



        instance[Calendar.DAY_OF_MONTH] = instance.getActualMaximum(Calendar.DAY_OF_MONTH)
        // The end is inclusive, the last millisecond of the last day.
        instance[Calendar.HOUR_OF_DAY] = 23
        instance[Calendar.MINUTE] = 59
        instance[Calendar.SECOND] = 59
        instance[Calendar.MILLISECOND] = 999

        val lastDay = instance.timeInMillis

        return Pair(firstDay, lastDay)

    }

    override fun initData() {

        // Goes straight to state 2, which shows the calendar with course data.
        setCurrentUserViewState(2)
    }

    // netType 1 is the day request's failure; the day list then gets the empty placeholder, and
    // other types only stop the progress indicator.
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        setProgressState(false)
        if (netType == 1) {
            //默认的课程数据获取失败
            //日程表部分
            lin_today_course.removeAllViews()
            // todayCourseEmpty is one shared view; removeAllViews first detaches it, since addView
            // throws if the view still has a parent.
            lin_today_course.addView(todayCourseEmpty)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this)
    }

    //日程表获取成功
    override fun onGetCourseInDay(course: List<CalendarCourseBean>?) {
        LogUtils.e("--calendar-数据day  ${course?.size}")
        setProgressState(false)

        // Clears the previous day's cards before the new result is shown.
        lin_today_course.removeAllViews()
        if (course == null || course.isEmpty()) {
            lin_today_course.addView(todayCourseEmpty)
        }
        else {
            lin_today_course.removeAllViews()

            // Only subjects in courseSubjectIdFilterList get a card; if every course is filtered
            // out the container stays empty, without the placeholder.
            course
                    .filter {
                        Constants.ConfigConstant.courseSubjectIdFilterList.contains(it.subject.id)
                    }
                    .forEach {
                        lin_today_course.addView(getTodayCourseItem(it))
                    }
        }


    }

    //月份课程获取成功
    override fun onGetCourseInMonth(course: List<CalendarCourseBean>?) {

        LogUtils.e("--calendar-数据month  ${course?.size}")
        setProgressState(false)
        // The month result only marks days on the calendar; it does not touch the day list.
        addCalenderScheme(course)




    }

    // Inflated once on first use and reused by onNetError and onGetCourseInDay.
    private val todayCourseEmpty: View by lazy {
        todayCourseEmptyView()
    }

    private fun todayCourseEmptyView(): View = View.inflate(this, R.layout.view_today_course_empty, null)

    //日程表课表部分改变的消息通知
    @Subscribe
    fun onEvent(event: HomeworkRecordChangeEvent) {
        // put mutates the map, and the reassignment is what calls the PreferenceHelper delegate's
        // setter so the record is stored.
        newHomeWorkRecord = newHomeWorkRecord.apply { put(event.unitId.toString(), event.time) }
        // Reloads the selected day directly, bypassing the lastDay check, so the cards redraw
        // their badges from the updated record.
        val timeInMillis = calendarView.selectedCalendar.timeInMillis
        mPresenter.getCourseInDay(TimeFormatHelper.getDayZeroTimeTamp(timeInMillis), TimeFormatHelper.getAfterDayZeroTamp(timeInMillis))
    }

    // Exposed as a plain JVM field; it must hold a List<SubjectGroupBean> before
    // subjectGroupBeansList is first read, because the cast in the lazy block runs only once.
    @JvmField
    var subjectGroupBeans: Serializable? = null
    val subjectGroupBeansList: List<SubjectGroupBean> by lazy {
        subjectGroupBeans as List<SubjectGroupBean> }
    private lateinit var chapter: Chapter

    // Builds one course card. The subject picks the name layout, the open date and the locked and
    // complete flags pick one of four state labels, and the homework and the saved report record
    // decide the badge and the bottom bar. Example: a course that opens today shows "今日解锁" even
    // when locked is true.
    private fun getTodayCourseItem(todayCourse: CalendarCourseBean): View {
        //首先判断学科
        val isMorton = SubjectICommons.isMorton(todayCourse.subject.id)

        // Inflated with the application context and no parent, so the layout params below are set
        // by hand: full width, wrap height, 15dp margins on all sides.
        val todayCourseItemView = View.inflate(CustomApplication.context, R.layout.item_today_course, null)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val marginV = DensityHelper.dp2px(15f)
        val marginH = DensityHelper.dp2px(15f)
        layoutParams.setMargins(marginH, marginV, marginH, marginV)
        // Holds only courseStatus, which the card's click handler writes to the log.
        val courseStatusJson = JSONObject()
        todayCourseItemView.layoutParams = layoutParams


        //模块信息
        if (isMorton) {
            todayCourseItemView.tv_course_module.visibility = View.GONE
            todayCourseItemView.tv_course_name_morton.visibility = View.VISIBLE
            todayCourseItemView.tv_course_name_morton.text = todayCourse.unit.unitShowName?.get("levelUnitList") ?: todayCourse.unit.name.toString()
            todayCourseItemView.tv_course_template.text = todayCourse.templateInfo?.combinationName
            todayCourseItemView.tv_course_template.visibility = View.VISIBLE
            todayCourseItemView.tv_course_name.visibility = View.GONE
            todayCourseItemView.tv_course_level.text = todayCourse.course.name
            todayCourseItemView.tv_course_level.visibility = View.VISIBLE
            todayCourseItemView.tv_subject_short_name.text = todayCourse.subject.shortName
            todayCourseItemView.tv_subject_short_name.visibility = View.VISIBLE
        }
        else {
            // Without a levelUnitList show name the label is built from order and name; for
            // unitOrder 3 and unit name X it reads "项目3：X".
            todayCourseItemView.tv_course_module.text = todayCourse.unit.unitShowName?.get("levelUnitList") ?: "项目${todayCourse.unitOrder}：${todayCourse.unit.name}"
            todayCourseItemView.tv_course_template.text = todayCourse.templateInfo?.combinationName
            todayCourseItemView.tv_course_template.visibility = View.VISIBLE
            todayCourseItemView.tv_course_name.visibility = View.GONE
            todayCourseItemView.tv_course_level.text = todayCourse.course.name
            todayCourseItemView.tv_course_level.visibility = View.VISIBLE
            todayCourseItemView.tv_subject_short_name.text = todayCourse.subject.shortName
            todayCourseItemView.tv_subject_short_name.visibility = View.VISIBLE
            todayCourseItemView.tv_course_name_morton.visibility = View.GONE
        }
        // Open time is shown as month, day and 24-hour time in the device's time zone.
        todayCourseItemView.tv_course_open_time.text = "开课时间 ${SimpleDateFormat("MM月dd日 HH:mm").format(Date(todayCourse.openTime))}"
        //课程状态：今日解锁；待开课；已完成；未完成
        val tvCourseState = todayCourseItemView.tv_course_state
        val courseState: Int
        // Both values are the calendar date in the device's local time zone. They are equal only
        // when opening falls on the current local day.
        val todayEndTime = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))
        val openTime = SimpleDateFormat("yyyyMMdd").format(Date(todayCourse.openTime))
        val complete = todayCourse.complete
        // Order sets priority: opening today beats locked, locked beats complete; a locked course
        // opening tomorrow is 2, an unlocked past course is 3 if complete and 4 if not.
        courseState = if (todayEndTime == openTime) {
            1
        }
        else if (todayCourse.locked) {
            2
        }
        else if (complete) {
            3
        }
        else {
            4
        }
        // Each state sets its own label, text colour, background drawable and courseStatus value
        // for the log.
        when (courseState) {
            1 -> {
                tvCourseState.text = "今日解锁"
                tvCourseState.setTextColor(Color.parseColor("#FF6400"))
                tvCourseState.setBackgroundResource(R.drawable.course_state_today_course)
                courseStatusJson.put("courseStatus", "today")
            }
            2 -> {
                tvCourseState.text = "待开课"
                tvCourseState.setTextColor(Color.parseColor("#6EC016"))
                tvCourseState.setBackgroundResource(R.drawable.course_state_not_open)
                courseStatusJson.put("courseStatus", "notStarted")
            }
            3 -> {
                tvCourseState.text = "已完成"
                tvCourseState.setTextColor(Color.parseColor("#FFB639"))
                tvCourseState.setBackgroundResource(R.drawable.course_state_complete)
                courseStatusJson.put("courseStatus", "completed")
            }
            4 -> {
                tvCourseState.text = "未完成"
                tvCourseState.setTextColor(Color.parseColor("#609AFB"))
                tvCourseState.setBackgroundResource(R.drawable.course_state_uncomplete)
                courseStatusJson.put("courseStatus", "unDone")
            }
        }
        //===课程介绍动画
        val anim = todayCourseItemView.findViewById<LottieAnimationView>(R.id.company_anim)
        val linCompany = todayCourseItemView.lin_company
        //===课程介绍 pdf
        val isShowCompany = todayCourse.unit.pdf.isNullOrEmpty()
        //===报告是否打开
        val reportIsShow = todayCourse.homeWork?.run {
            // Homework with at least one item gives false, meaning there is a report; a null
            // homeWork gives true through the elvis. A non-null homeWork needs a non-null
            // totalCount, or the !! throws.
            return@run if (totalCount!! > 0) {
                false
            }
            else {
                true
            }
        } ?: true
        // isShowCompany is true when the unit has no pdf, so the bottom bar and its divider hide
        // only when there is neither a pdf nor a report.
        if ((isShowCompany and reportIsShow)) {
            todayCourseItemView.lin_bottom_group.visibility = View.GONE
            todayCourseItemView.line1.visibility = View.GONE
        }
        else {
            todayCourseItemView.lin_bottom_group.visibility = View.VISIBLE
            todayCourseItemView.line1.visibility = View.VISIBLE
        }

        //课程介绍
        todayCourseItemView.tv_pdf.visibility = if (todayCourse.unit.pdf.isNullOrEmpty()) {
            // The pdf entry and its divider follow the same pdf check.
            View.GONE
        }
        else View.VISIBLE
        todayCourseItemView.line2.visibility = if (todayCourse.unit.pdf.isNullOrEmpty()) {
            View.GONE
        }
        else View.VISIBLE

        //report
        with(todayCourse.homeWork) {
            // The report row and its divider are hidden in every branch; only the "new" badge
            // differs.
            if (this != null) {
                if (this.totalCount!! > 0) {
                    // 24*60*60*1000*7 is 604,800,000 ms, seven days, which fits in Int before it
                    // is added to the Long commitTime. The badge can show only before seven days
                    // have passed since the commit.
                    val showNew = if (System.currentTimeMillis() - (this.commitTime!! + 24 * 60 * 60 * 1000 * 7) < 0) {
                        //报告是否在要领取范围内
                        if (newHomeWorkRecord.containsKey(todayCourse.unit.id.toString())) {
                            //获取未查看报告之前的时间
                            val report = newHomeWorkRecord[todayCourse.unit.id.toString()]!!
                            (this.commitTime!! - report) > 0 //比未查看报告之前的提交时间大
                        }
                        else {
                            // No saved view time for this unit yet, so a recent report counts as
                            // new.
                            true
                        }
                    }
                    else false
                    // Example: a report committed at T and viewed at T+1h gives commitTime -
                    // record < 0, so no badge; a new commit at T+2h shows the badge again.
                    todayCourseItemView.iv_new.visibility = if (showNew) View.VISIBLE else View.GONE

                    todayCourseItemView.rel_report.visibility = View.GONE
                    todayCourseItemView.line3.visibility = View.GONE
                }
                else {
                    todayCourseItemView.iv_new.visibility = View.GONE
                    todayCourseItemView.rel_report.visibility = View.GONE
                    todayCourseItemView.line3.visibility = View.GONE
                }
            }
            else {
                todayCourseItemView.iv_new.visibility = View.GONE
                todayCourseItemView.rel_report.visibility = View.GONE
                todayCourseItemView.line3.visibility = View.GONE
            }
        }

        // The intro animation and its container are hidden on every card.
        anim.visibility = View.GONE
        linCompany.visibility = View.GONE

        //底部按钮的事件监听
        val lin = todayCourseItemView.lin_bottom_group as LinearLayout
        // Each child of the bottom bar gets a debounced click, but only the tv_pdf and rel_report
        // ids act on it.
        val count = lin.childCount

        if (count > 0) {
            for (i in 0 until count) {
                val item = lin.getChildAt(i)
                DealDoubleClickHelper.click(item) {
                    when (item.id) {
                        R.id.tv_pdf -> {
                            val pdfUrl = todayCourse.unit.pdf
                            if (!pdfUrl.isNullOrEmpty()) {
                                // Opens the pdf in the web details screen; an empty pdf URL does
                                // nothing.
                                RouterEnter(this).build("/web/details")
                                        .push(hashMapOf("commonParams" to WebCommonParam(pdfUrl)))
                            }
                        }
                        R.id.rel_report -> {
                            //查看报告后不再显示新报告标记
                            newHomeWorkRecord = newHomeWorkRecord.apply { put(todayCourse.unit.id.toString(), System.currentTimeMillis()) }
                            // Hides the badge on this card only; the timestamp above is stored
                            // through the delegate by the reassignment, as in onEvent.
                            todayCourseItemView.iv_new.visibility = View.GONE
                        }
                    }
                }

            }
        }

        //课程条目的事件监听
        DealDoubleClickHelper.click(todayCourseItemView) {
            // A tap on the card only logs the unit id and its courseStatus JSON.
            LogUtils.e("--calendar item click ${todayCourse.unit.id}  $courseStatusJson")
        }

        return todayCourseItemView
    }

    // Unit id as a string, mapped to the millisecond time its report was last viewed; starts as an
    // empty map.
    private var newHomeWorkRecord: HashMap<String, Long> by PreferenceHelper("new_homework_report_record", HashMap<String, Long>())

    // Lower bound for the left arrow, with minMonth in 1-12 form.
    private val minYear = 2017
    private val minMonth = 8
    // Start values only; initView overwrites maxYear and maxMonth before any arrow click.
    private var maxYear = 2017
    private var maxMonth = 0
    // Builds a homework detail URL on the configured web host with the user id and share=1;
    // subjects 1, 2 and 5 each map to their own path, and any other subject gives an empty string.
    private fun getHomeworkUrl(subjectId: Int, homeworkId: Int): String {
        return when (subjectId) {
            1 -> {
                "${Constants.ConfigConstant.getWEB_HOST()}fe-wx-pub/homeworks-detail/$homeworkId?injectUserId=${UserManager.instance.userId}&share=1"
            }
            2 -> {
                "${Constants.ConfigConstant.getWEB_HOST()}fe-wx-pub/homeworks-python/$homeworkId?injectUserId=${UserManager.instance.userId}&share=1"
            }
            5 -> {
                "${Constants.ConfigConstant.getWEB_HOST()}fe-wx-pub/homeworks-child-detail/$homeworkId?injectUserId=${UserManager.instance.userId}&share=1"
            }
            else -> ""
        }
    }


    // True when some learningSupport entry has the same subject, a minLevel at or below
    // courseLevel, and a showTime (yyyy-MM-dd, local midnight) no later than openTime, with
    // openTime before the start of tomorrow. A null or empty list gives false.
    private fun checkIsShowCompany(subjectId: Int, openTime: Long, courseLevel: Int): Boolean {
        return if (CustomApplication.appConfig.learningSupport.isNullOrEmpty()) {
            false
        }
        else
        {
            // Boolean.and does not short-circuit, so showTime is parsed for every entry checked,
            // and a malformed value throws ParseException.
            CustomApplication.appConfig.learningSupport?.firstOrNull {
                (subjectId == it.subjectId)
                        .and(courseLevel >= (it.minLevel))
                        .and(openTime >= SimpleDateFormat("yyyy-MM-dd").parse(it.showTime).time)
                        .and(openTime <= TimeFormatHelper.getAfterDayZeroTamp(System.currentTimeMillis()))
            } != null
        }
    }

    /**
     * 0-未登录(展示登录框，不展示日程表);
     * 1-没有购买课程(展示了解课程界面);
     * 2-有课状态(展示日程表数据)
     */
    private fun setCurrentUserViewState(type: Int) {
        // Resets to the expanded look and hides the calendar first; only type 2 shows it again.
        calendarLayout.expand()
        onCalendarToggleChanged(false)
        calendarLayout.visibility = View.GONE
        when (type) {

            0 -> {
                lin_un_login.visibility = View.VISIBLE
                lin_no_course_data.visibility = View.GONE
                //点击登录之后
                DealDoubleClickHelper.click(btn_login) {
                    // Not logged in: the login button opens the login dialog route.
                    RouterEnter(this).build("/app/login_dialog").push(null)
                }
                setProgressState(false)
            }

            1 -> {
                lin_un_login.visibility = View.GONE
                lin_no_course_data.visibility = View.VISIBLE
                //点击了解详情之后
                DealDoubleClickHelper.click(btn_course_details) {
                    // The tap is tracked before the goods detail page opens.
                    StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_UNDERSTAND_COURSE_BUY)
                    val url = Constants.ConfigConstant.URL_GOODS_DETAILS + "?refer=main/course"
                    val webModelInfo = WebModelInfo(url)
                    // replaceFirst removes only the leading slash, so the referer becomes
                    // "main/course".
                    webModelInfo.referer_url = "/main/course".replaceFirst("/", "")
                    RouterEnter(this).build("/web/details")
                            .push(hashMapOf("commonParams" to WebCommonParam(url), "statisticParams" to WebStatisticParams(webModelInfo,
                                    EventParamEnum.FAMILY_ORDER_COMMODITYDETAILS_PAGEONLOAD)))
                }
                setProgressState(false)
            }

            // Progress is left running here; the day and month callbacks stop it when their data
            // arrive.
            2 -> {
                lin_un_login.visibility = View.GONE
                lin_no_course_data.visibility = View.GONE
                calendarLayout.visibility = View.VISIBLE
            }

        }
    }

    // Wraps the view in a debounced click and dispatches on its id; ids not listed are ignored.
    fun setOnClickListener(view: View) {
        DealDoubleClickHelper.click(view) {
            when (view.id) {

                R.id.iv_toggle -> {
                    if (calendarLayout.isExpand) {
                        calendarLayout.shrink()
                    }
                    else {
                        calendarLayout.expand()
                    }

                }

                R.id.arr_left -> {

                    //获取当前滑动的位置往前一个月
                    val curTime = when (calendarView.isSingleSelect) {
                        // Paging starts from the selected day in single-select mode, otherwise
                        // from the start of the multi-select range.
                        true -> calendarView.selectedCalendar.timeInMillis


                        else -> calendarView.multiSelectStartCalendar.timeInMillis
                    }


                    val subMinYear = minYear
                    val subMinMonth = minMonth


                    //判断当前时间是否在显示范围内



                    val instance = Calendar.getInstance()
                    instance.time = Date(curTime)
                    val curYear = instance.get(Calendar.YEAR)
                    val curMonth = instance.get(Calendar.MONTH) + 1
                    when {
                        // Only the minYear case is checked: in minYear, paging back is refused
                        // once the previous month would fall before minMonth.
                        curYear == subMinYear -> {
                            if (curMonth - 1 < subMinMonth) {
                                return@click
                            }
                        }
                    }

                    // Moves to day 1 of the previous month at 00:00:00; from January, MONTH -1 is
                    // rolled by the lenient Calendar to December of the year before. MILLISECOND
                    // keeps its old value, since this set overload does not touch it.
                    instance.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) - 1, 1, 0, 0, 0)

                    calendarView.run {
                        when (isSingleSelect) {
                            true -> selectedCalendar.timeInMillis = instance.timeInMillis

                            else -> setSelectStartCalendar(instance.timeInMillis)
                        }
                        // The selection is moved first, then the view pages back one month.
                        scrollToPre(true)
                    }


                }

                R.id.arr_right -> {

                    //获取当前滑动的位置往后一个月
                    val curTime = when (calendarView.isSingleSelect) {
                        true -> calendarView.selectedCalendar.timeInMillis


                        else -> calendarView.multiSelectStartCalendar.timeInMillis
                    }

                    val subMaxYear = maxYear
                    val subMaxMonth = maxMonth
                    //判断当前时间是否在显示范围内


                    val instance = Calendar.getInstance()
                    instance.time = Date(curTime)
                    val curYear = instance.get(Calendar.YEAR)
                    val curMonth = instance.get(Calendar.MONTH) + 1
                    when {
                        // In maxYear, paging forward is refused once the next month would pass
                        // maxMonth.
                        curYear == subMaxYear -> {
                            if (curMonth + 1 > subMaxMonth) {
                                return@click
                            }
                        }

                        // From December of an earlier year, paging forward is refused only if the
                        // next year would pass maxYear. Example: with maxYear Y and maxMonth 1,
                        // December of Y-1 may page to January of Y, and January of Y is then
                        // blocked because 2 > 1.
                        curMonth == 12 -> {
                            if (curYear + 1 > subMaxYear) {
                                return@click
                            }
                        }
                    }


                    // MONTH +1 from December gives 12, which the lenient Calendar rolls to January
                    // of the next year.
                    instance.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, 1, 0, 0, 0)

                    calendarView.run {
                        when (isSingleSelect) {
                            true -> selectedCalendar.timeInMillis = instance.timeInMillis

                            else -> setSelectStartCalendar(instance.timeInMillis)
                        }
                        scrollToNext(true)
                    }
                }
                R.id.tv_current -> {
                    calendarView.scrollToCurrent()
                }
            }
        }
    }

    // Shrunk shows the compact top view and the expand icon; expanded shows the year row and the
    // shrink icon. The safe calls skip views that resolve to null.
    private fun onCalendarToggleChanged(isShrink: Boolean) {

        if (isShrink) {
            this@CalendarActivity.iv_toggle?.setImageResource(R.mipmap.calender_expand)
            this@CalendarActivity.lin_calender_year?.visibility = View.GONE
            this@CalendarActivity.lin_top_view?.visibility = View.VISIBLE
        }
        else {
            this@CalendarActivity.iv_toggle?.setImageResource(R.mipmap.calender_shrink)
            this@CalendarActivity.lin_calender_year?.visibility = View.VISIBLE
            this@CalendarActivity.lin_top_view?.visibility = View.GONE
        }
    }

    // Marks every day that has at least one course opening, in local time; a null list gives an
    // empty map.
    private fun addCalenderScheme(schemeList: List<CalendarCourseBean>?) {
        fun getSchemeCalendar(year: Int, month: Int, day: Int): com.garvabex.calendarview.Calendar {
            val calendar = com.garvabex.calendarview.Calendar()
            calendar.year = year
            // Converts the zero-based Calendar.MONTH to the 1-12 month the calendar view compares
            // against elsewhere.
            calendar.month = month + 1
            calendar.day = day
            return calendar
        }

        val calendarHashMap = HashMap<String, com.garvabex.calendarview.Calendar>()
        schemeList?.forEach {
            val instance = Calendar.getInstance()
            instance.time = Date(it.openTime)
            // The key is the toString of a calendar built from the same year, month and day as the
            // stored value.
            calendarHashMap[getSchemeCalendar(instance[Calendar.YEAR], instance[Calendar.MONTH], instance[Calendar.DAY_OF_MONTH]).toString()] = getSchemeCalendar(instance[Calendar.YEAR], instance[Calendar.MONTH], instance[Calendar.DAY_OF_MONTH])
        }
        calendarView.setSchemeDate(calendarHashMap)
    }

}
