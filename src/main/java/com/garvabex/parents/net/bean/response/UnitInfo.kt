/*
 * Immutable holder for one unit's descriptive data, such as names, documents, chapter and homework
 * counts, and type flags.
 */
package com.garvabex.parents.net.bean.response

/**
 * Every field except unitShowName must be passed in; unitShowName defaults to null when omitted.
 * totalChapter also appears in UnitProgress, and nothing here keeps the two equal.
 */
data class UnitInfo(
    val avatar: String,
    val description: String,
    val hasHomework: Boolean,
    val homeworkCnt: Int,
    val isHardWare: Boolean,
    val isMorton: Boolean,
    val knowledge: String,
    val learningChapterCnt: Int,
    val lockedDesc: String,
    val mobilePdf: String,
    val name: String,
    val officialIde: Long,
    val pdf: String,
    val totalChapter: Int,
    val unitContentType: String,
    val unitId: Int,
    val unitShowName: MutableMap<String, String>? = null,
    val unitType: Int
)
