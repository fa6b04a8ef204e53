/*
 * Carries one chapter from a network response, linking it to its unit, course, subject and class
 * ids.
 */
package com.garvabex.parents.net.bean.response

/**
 * Only currentType is a var, so it can change after parsing while every other field stays fixed.
 */
data class Chapter(val chapterId: Int,
                   val unitId: Int,
                   val courseId: Int,
                   val subjectId: Int,
                   val classId: Int,
                   val chapterType: String,
                   val learnInfo: LearnInfo,
                   val spentTime: Int,
                   val title: String,
                   var currentType: Int)
