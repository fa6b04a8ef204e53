/*
 * Response data for one chapter: a Serializable data class that fills the LevelUnitBaseItem
 * contract through its overridden avatar, description, id, locked, name, classId and unitId
 * fields.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * Only description, knowledge, complete and unitShowName have defaults, so callers must supply
 * every other field; unitShowName is the sole var and may be reassigned after construction.
 */
data class ChapterInfoBean(
        override val avatar: String,
        val completeChapter: Int,
        val totalChapter: Int,
        override val description: String = "",
        override val id: Int,
        val knowledge: String = "",
        override val locked: Boolean,
        val lockedDesc: String,
        override val name: String,
        val openTime: Long,
        val pdf: String,
        val unitOrder: Int,
        override val classId: Int,
        val courseName: String,
        val courseId: Int,
        val complete: Boolean = false,
        var unitShowName: Map<String, String>? = null,
        val unitContentType: String,
        val subjectId: Int,
        val courseCategoryId: Int,
        override val unitId: Int,
        val templateInfo: Templete
) : Serializable, LevelUnitBaseItem
