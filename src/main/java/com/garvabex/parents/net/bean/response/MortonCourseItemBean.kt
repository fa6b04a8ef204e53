package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * summary 莫顿课程 bean
 */
open class MortonCourseItemBean(
    val avatarUrl: String,
    val courseType: String,
    val description: String,
    val grade: String,
    val label: String,
    val levels: List<LevelCourseItem>,
    val subjectId: Int,
    val templateId: Int
):Serializable
