/*
 * Runs when today's course card is entered. It asks AppInit's white-list check to choose between
 * the allowed and denied actions, both of which open the unit profile for this course. It then
 * tracks the card-entry event with the caller's statistics JSON.
 */
package com.garvabex.parents.module.course.ui

import com.garvabex.parents.AppInit
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.response.CalendarCourse
import com.garvabex.parents.statistic.StatisticsUtil
import org.json.JSONObject

internal class TodayCourseCardEnter(
    private val statisticJson: JSONObject,
    private val fragment: CourseFragment,
    private val todayCourse: CalendarCourse
) : () -> Unit {
    override fun invoke() {
        AppInit.getWhiteList(
            WhiteListAllowedAction(fragment, todayCourse),
            WhiteListDeniedAction(fragment, todayCourse)
        )
        StatisticsUtil.track(EventParamEnum.FAMILY_ENTER_PAGE_MINE_COURSE_CARD.eventName, statisticJson)
    }
}
