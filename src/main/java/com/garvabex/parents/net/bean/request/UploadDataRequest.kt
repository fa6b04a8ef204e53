/*
 * Bundles one event: subject, unit, chapter, lesson type, event code with its string data, plus
 * optional lesson-position ids.
 */
package com.garvabex.parents.net.bean.request

import com.garvabex.parents.base.user.UserManager

/**
 * The userId default is read from UserManager on each construction that omits it, and every
 * nullable field defaults to null.
 */
data class UploadDataRequest(
        val userId: Int= UserManager.getInstance().userId,
        val subjectId: Int,
        val classId: Int ?= null,
        val templateId: Int?= null,
        val courseId: Int?= null,
        val lessonType: String,
        val level: Int ?=null,
        val sequence: Int?= null,
        val extendedLessonCategoryId: Int?= null,
        val extendedLessonId: Int?= null,
        val unitId: Int,
        val unitType: Int?= null,
        val partId: Int?= null,
        val chapterId: Int,
        val chapterType: String,
        val eventCode: Int,
        val eventData: String)
