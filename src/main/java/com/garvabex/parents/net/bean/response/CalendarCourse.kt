/*
 * Immutable record of one scheduled course entry, where most nested objects also travel alongside
 * their own numeric ids.
 */
package com.garvabex.parents.net.bean.response

/**
 * As a data class, its equality and copy cover every listed property.
 */
data class CalendarCourse(
    val classId: Int,
    val course: CourseX,
    val courseId: Int,
    val courseLevel: Int,
    val homeWork: HomeWork,
    val opened: Boolean,
    val scheduledTime: Long,
    val sourceId: Int,
    val sourceType: String,
    val subject: Subject,
    val subjectId: Int,
    val unit: Unit,
    val unitId: Int,
    val unitSequence: Int,
    val completeChapter: Int,
    val totalChapter: Int,
)
