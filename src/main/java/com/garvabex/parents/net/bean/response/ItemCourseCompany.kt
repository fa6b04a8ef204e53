/*
 * Holds a chapter's id, title, nullable chapterType, its LearnInfo and a Long spentTime.
 */
package com.garvabex.parents.net.bean.response

data class ItemCourseCompany(
        val chapterId: Int,
        val title: String,
        val chapterType: String?,
        val learnInfo: LearnInfo,
        val spentTime: Long
)
