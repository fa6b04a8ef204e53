/*
 * Holds a user's state in one unit: ids, lock and finish flags, and timestamps.
 */
package com.garvabex.parents.net.bean.response

/**
 * finishTime is a non-null Long, so it still holds a value while finishFlag is false.
 */
data class UnitUser(
    val attendTime: Long, //首次进入时间
    val classId: Int,
    val courseCategoryId: Int,
    val courseId: Int,
    val courseLevel: Int,
    val finishFlag: Boolean, //是否结课 true/false
    val finishTime: Long, //结课时间
    val leftTime: Long,
    val locked: Boolean,
    val openTime: Long, //开课时间
    val subjectId: Int,
    val templateId: Int,
    val unitId: Int,
    val unitSequence: Int
)
