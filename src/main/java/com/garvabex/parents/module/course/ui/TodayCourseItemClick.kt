/*
 * Dispatches clicks inside a today-course list item by the clicked view's id. The PDF and report
 * branches push web or report routes built from the CalendarCourse fields, and the company branch
 * opens the parents-accompany page. Each branch then tracks its own event with the shared
 * statistics JSON. The report branch also records the homework's ctime in the fragment's
 * newHomeWorkRecord map and hides the item's new badge. The company branch adds course details to
 * the JSON before tracking.
 */
package com.garvabex.parents.module.course.ui

import android.app.Activity
import android.view.View
import com.garvabex.parents.R
import com.garvabex.parents.module.web.WebPageHelper
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.WebModelInfo
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.param.WebShareParams
import com.garvabex.parents.net.bean.param.WebStatisticParams
import com.garvabex.parents.net.bean.response.CalendarCourse
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.statistic.StatisticsUtil
import org.json.JSONObject

/**
 * itemView is the whole list item and is used to reach its new badge; isShowCompanyView is only
 * forwarded to tracking as isLearning.
 */
internal class TodayCourseItemClick(
    private val view: View,
    private val fragment: CourseFragment,
    private val todayCourse: CalendarCourse,
    private val statisticJson: JSONObject,
    private val itemView: View,
    private val isShowCompanyView: Boolean
) : () -> Unit {
    override fun invoke() {
        // A view id that matches no branch does nothing, and no event is tracked for it.
        when (view.id) {
            R.id.tv_pdf -> {
                // The PDF url goes through WebPageHelper.pdfUrlDelegate, and the same delegated
                // url is used both for display and for sharing, so the shared link matches the
                // page shown.
                RouterEnter(fragment.activity as Activity?)
                    .build("/web/details")
                    .push(
                        hashMapOf(
                            "commonParams" to WebCommonParam(
                                WebPageHelper.pdfUrlDelegate(todayCourse.unit.pdf),
                                false,
                                title = fragment.getString(R.string.course_pdf_title)
                            ),
                            "shareParams" to WebShareParams(
                                bitmap = R.mipmap.share_learning,
                                webPageUrl = WebPageHelper.pdfUrlDelegate(todayCourse.unit.pdf),
                                title = fragment.getString(R.string.course_pdf_title)
                            )
                        )
                    )
                StatisticsUtil.track(
                    EventParamEnum.FAMILY_CLICK_PAGE_MINE_COURSE_CHECKNOTES.eventName,
                    statisticJson
                )
            }
            R.id.rel_report -> {
                // Keys are unit ids as strings, so clicking the same unit again overwrites its
                // entry with the latest homework ctime before the map is assigned back to the
                // fragment's property.
                val map = fragment.newHomeWorkRecord

                val homeWork = todayCourse.homeWork
                if (homeWork != null) {
                    map[todayCourse.unitId.toString()] = homeWork.ctime
                    fragment.newHomeWorkRecord = map
                    // The badge is hidden before any routing, and only when homework exists.
                    itemView.findViewById<View>(R.id.iv_new).visibility = View.GONE
                    // More than one homework item opens the unit's report list; a count of one or
                    // fewer opens that homework's page directly in a web view.
                    if (homeWork.homeworkTotalCount > 1) {
                        RouterEnter(fragment.activity as Activity?)
                            .build("/course/course_report")
                            .push(
                                hashMapOf(
                                    "subject_id" to todayCourse.subjectId,
                                    "course_id" to todayCourse.courseId,
                                    "unit_id" to todayCourse.unitId
                                )
                            )
                    } else {
                        // The four ids are packed into a JSON string that WebModelInfo carries for
                        // share statistics; the referer becomes unit/profile once the leading
                        // slash is dropped.
                        val comInfo = JSONObject()
                        comInfo.put("class_id", todayCourse.classId)
                        comInfo.put("unit_id", todayCourse.unitId)
                        comInfo.put("subject_id", todayCourse.subjectId)
                        comInfo.put("course_id", todayCourse.courseId)
                        val webModelInfo = WebModelInfo(homeWork.url, comInfo.toString())
                        webModelInfo.referer_url = "/unit/profile".replaceFirst("/", "")
                        RouterEnter(fragment.activity as Activity?)
                            .build("/web/details")
                            .push(
                                hashMapOf(
                                    "commonParams" to WebCommonParam(
                                        homeWork.url,
                                        true,
                                        title = fragment.getString(R.string.course_report_title)
                                    ),
                                    "shareParams" to WebShareParams(
                                        bitmap = R.mipmap.share_report,
                                        webPageUrl = homeWork.url
                                    ),
                                    "statisticParams" to WebStatisticParams(
                                        webModelInfo,
                                        EventParamEnum.FAMILY_H5_CLICK_SHARE
                                    )
                                )
                            )

                    }
                }
                // This is tracked even when homeWork is null and nothing was opened.
                StatisticsUtil.track(
                    EventParamEnum.FAMILY_CLICK_PAGE_MINE_COURSE_CLASSREPORT.eventName,
                    statisticJson
                )
            }
            com.minolio.vip.R.id.lin_company -> {
                // referContent becomes main/course, which is the route with its leading slash
                // removed.
                RouterEnter(fragment.activity as Activity?)
                    .build("/course/course_company")
                    .push(
                        hashMapOf<String, Any>(
                            "class_id" to todayCourse.classId,
                            "course_id" to todayCourse.courseId,
                            "subject_id" to todayCourse.subjectId,
                            "unit_id" to todayCourse.unitId,
                            "referContent" to ("/main/course".replaceFirst("/", ""))

                        )
                    )
                // These puts change the caller's JSONObject itself, so the added keys stay on it
                // for any later track that reuses the same instance. levelNum comes from
                // course.level and unitNum comes from unitId.
                statisticJson.put("entrance", "courseCard")
                statisticJson.put("subjectId", todayCourse.subjectId)
                statisticJson.put("levelNum", todayCourse.course.level)
                statisticJson.put("unitNum", todayCourse.unitId)
                statisticJson.put("isLearning", isShowCompanyView)
                StatisticsUtil.track(
                    EventParamEnum.FAMILY_CLICK_PAGE_MINE_COURSE_PARENTSACCOMPANY.eventName,
                    statisticJson
                )
            }
        }
    }
}
