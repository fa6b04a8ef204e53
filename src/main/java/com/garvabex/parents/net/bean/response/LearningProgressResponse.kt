/*
 * Immutable progress record tying a user, class, course, unit and chapter to a finishTime.
 * Serializable works because every field is an Int, String or Long.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class LearningProgressResponse(
    val id: Int,    //ID
    val userId: Int,    //用户ID
    val classId: Int,
    val courseId: Int,
    val unitId: Int,    //章节ID
    val chapterId: Int, //小节课ID
    val description: String,
    val finishTime: Long,   //完成时间
    val chapterType: String, //章节类型
    val countType: Int, //计算类型
    val completeChapter: Int
) : Serializable
