/*
 * Holds one lesson entry with its chapter progress, lock state and the course it belongs to.
 */
package com.garvabex.parents.net.bean.response

/**
 * Every property has a default, so Kotlin also gives this class a no-argument constructor.
 */
data class MissedLessonsBean(
    val avatar: String = "",
    val completeChapter: Int = 0,
    val description: String = "",
    val id: Int = 0,
    val knowledge: String = "",
    val locked: Boolean = false,
    val lockedDesc: String = "",
    val name: String = "",
    val openTime:Long = 0,
    val pdf: String = "",
    val totalChapter: Int = 0,
    val unitOrder: Int = 0,
    val courseId: Int = 0,
    val courseName: String = ""
)
