/*
 * Learning-unit payload with the same defaults: the current user id, a course map from all
 * CourseType values, and two page names.
 */
package com.garvabex.parents.bean.request

import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.utils.CourseUtil

data class LearningUnitRequest(
    val userId: Int = UserManager.instance.userId,
    val subjectIdCCID: Map<String, List<Int>> = CourseUtil.getCourseArrays(CourseType.getSupportCourseList()),
    val pages: Array<String> = arrayOf("levelUnitList", "homework")
)
