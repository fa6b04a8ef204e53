/*
 * Carries one course unit's learning state: open, attend and finish times, completion, homework
 * and documents, plus template and course info; it implements LevelUnitBaseItem through the
 * override properties and is Serializable.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * Parameters with defaults may be omitted when constructing; the others, such as attendTime,
 * completePercent and pdf, must always be given.
 */
data class MortonCourseLearningInfoBean(
    val attendTime: Long,
    override val avatar: String,
    override val classId: Int,
    val complete: Boolean = false,
    val completePercent: Int,
    val course: GradeLevelItem,
    override val description: String = "",
    val finishTime: Long = 0,
    val haveHomework: Boolean = false,
    val homeworkNum: Int = 0,
    override val id: Int,
    val knowledge: String = "",
    override val locked: Boolean = false,
    val lockedDesc: String = "",
    val mobilePdf: String = "",
    override val name: String,
    val officialIde: Int = 0,
    val openTime: Long,
    val pdf: String,
    val templateInfo: Templete,
    val totalChapter: Int = 0,
    val unitOrder: Int,
    val unitType: Int,
    val unitContentType: String,
    val subjectId: Int,
    val courseCategoryId: Int,
    override val unitId: Int
) : Serializable, LevelUnitBaseItem
