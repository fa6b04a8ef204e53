/*
 * Immutable record of one course entry: names, two flags, a Long scheduled time and three ids.
 */
package com.garvabex.parents.net.bean.response

data class TodayCourseBean (
    val courseName: String,
    val name: String,
    val opened: Boolean,
    val scheduledTime: Long,
    val today: Boolean,
    val courseId: Int,
    val subjectId: Int,
    val unitId: Int
)
