/*
 * Holds learning progress fields; only classId and chapterType must be passed, the others have
 * defaults.
 */
package com.garvabex.parents.net.bean.request

import com.garvabex.parents.base.user.UserManager

/**
 * The userId default is read from UserManager each time an instance is built.
 */
data class LearningProgressRequest(
    val userId: Int = UserManager.instance.userId,
    val courseId: Int? = null,
    val unitId: Int? = null,
    val chapterId: Int? = null,
    val description: String? = null,
    val classId: Int,
    val chapterType:String,
    val chapterName: String? = null
)
