/*
 * Calendar request payload; the defaults read the current user id and build a course map from
 * every CourseType at construction, while callers must pass both times, null allowed.
 */
package com.garvabex.parents.bean.request

import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.utils.CourseUtil

data class CalendarResponse(
    val userId: Int = UserManager.instance.userId,
    val subjectIdCCID: Map<String, List<Int>> = CourseUtil.getCourseArrays(CourseType.getSupportCourseList()),
    val beginTime: Long?,
    val endTime: Long?,
    val pages: Array<String> = arrayOf("levelUnitList", "homework")
)
