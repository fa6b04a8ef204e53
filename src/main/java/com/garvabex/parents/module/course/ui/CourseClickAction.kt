/*
 * Handles clicks on the course page's header and calendar controls, given the clicked view and the
 * CourseFragment that owns it. On invocation it compares the clicked view with views looked up by
 * id in the fragment's root view and runs the matching branch. The branches open the all-course
 * route, fold or unfold the calendar layout, page the calendar backward or forward within the
 * fragment's min and max year and month, or jump to the current date. It reads the fragment's
 * purchaseData and bounds, and calls back into the fragment to report the calendar's toggle state.
 */
package com.garvabex.parents.module.course.ui

import android.app.Activity
import android.view.View
import com.garvabex.calendarview.CalendarLayout
import com.garvabex.calendarview.CalendarView
import com.garvabex.parents.R
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.response.ICommon
import com.garvabex.parents.net.bean.response.PoolOrderBean
import com.garvabex.parents.net.bean.response.PurchaseBean
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.statistic.StatisticsUtil
import org.json.JSONObject

internal class CourseClickAction(private val view: View?, private val fragment: CourseFragment) : () -> Unit {
    override fun invoke() {
        // Branches are tried in order, and the first view equal to the clicked one wins; each
        // condition looks the view up afresh in the fragment's current root view.
        when (view) {
            fragment.view?.findViewById<View>(R.id.tv_all_course) -> {
                val json = JSONObject()
                // With no purchase data, nothing is routed, but the event below is still tracked
                // with an empty JSON object.
                fragment.purchaseData?.let {
                    // A single entry goes straight to its detail: a PurchaseBean opens that
                    // subject's course list by name and id, and a PoolOrderBean opens the
                    // all-course list holding that one entry. Any other ICommon type navigates
                    // nowhere but is still recorded as single.
                    if (it.size == 1) {
                        when (val bean: ICommon = it[0]) {
                            is PurchaseBean -> {
                                RouterEnter(fragment.activity as Activity?)
                                    .build("/subject/courses")
                                    .push(
                                        hashMapOf(
                                            "title" to bean.name,
                                            "subject_id" to bean.id
                                        )
                                    )
                            }
                            is PoolOrderBean -> RouterEnter(fragment.activity as Activity?)
                                .build("/course/all_course")
                                .push(
                                    hashMapOf("allCourseList" to it)
                                )
                        }
                        json.put("single", true)
                    } else {
                        // Zero entries or several entries both land here and open the all-course
                        // list with the whole list.
                        RouterEnter(fragment.activity as Activity?)
                            .build("/course/all_course")
                            .push(
                                hashMapOf("allCourseList" to it)
                            )
                        json.put("single", false)
                    }
                }

                StatisticsUtil.track(EventParamEnum.FAMILY_ENTER_PAGE_MINE_COURSE_ALLCOURSE.eventName, json)
            }
            fragment.view?.findViewById<View>(R.id.iv_toggle) -> {
                fragment.view?.apply {
                    // An expanded calendar is shrunk and the fragment is told true, and a
                    // collapsed one is expanded and told false, so the flag reports which of the
                    // two actions just happened.
                    if (findViewById<CalendarLayout>(R.id.calendarLayout).isExpand) {
                        findViewById<CalendarLayout>(R.id.calendarLayout).shrink()
                        fragment.onCalendarToggleChanged(true)
                    } else {
                        findViewById<CalendarLayout>(R.id.calendarLayout).expand()
                        fragment.onCalendarToggleChanged(false)
                    }
                }
            }
            // Paging back is allowed while the selected month is after the lower bound: any year
            // above minYear, or minYear with a month above minMonth. For example, with minMonth 3,
            // a selection in month 4 of minYear scrolls back, and a selection in month 3 shows the
            // limit toast instead.
            fragment.view?.findViewById<View>(R.id.arr_left) -> {
                (fragment.view!!.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.year > fragment.minYear
                        || fragment.view!!.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.year == fragment.minYear
                        && fragment.view!!.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.month > fragment.minMonth).let {
                    if (it) {
                        fragment.view?.findViewById<CalendarView>(R.id.calendarView)?.scrollToPre(true)
                    } else {
                        ToastUtil.showToast("日程表暂时只排到这\u2fa5")
                    }
                }
            }
            // Forward paging mirrors the back check against maxYear and maxMonth, so a selection
            // already in the last allowed month shows the toast rather than scrolling.
            fragment.view?.findViewById<View>(R.id.arr_right) -> {
                (fragment.view!!.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.year < fragment.maxYear
                        || fragment.view!!.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.year == fragment.maxYear
                        && fragment.view!!.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.month < fragment.maxMonth).let {
                    if (it) {
                        fragment.view?.findViewById<CalendarView>(R.id.calendarView)?.scrollToNext(true)
                    } else {
                        ToastUtil.showToast("日程表暂时只排到这\u2fa5")
                    }
                }
            }
            fragment.view?.findViewById<View>(R.id.tv_current) -> {
                // Returns the calendar to the current date with no bounds check, unlike the arrow
                // branches.
                fragment.view?.findViewById<CalendarView>(R.id.calendarView)?.scrollToCurrent()
            }
        }
    }
}
