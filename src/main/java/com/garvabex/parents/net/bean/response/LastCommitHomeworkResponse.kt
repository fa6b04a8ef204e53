/*
 * Mutable data class for a homework project record, so any field can be reassigned after
 * construction; omitted arguments fall back to defaults such as "Scratch3", "PUBLISHED", "NONE"
 * and type 1.
 */
package com.garvabex.parents.net.bean.response

/**
 * The nullable video, cover and URL fields may be null, while every non-null field without a
 * default has to be passed in.
 */
data class LastCommitHomeworkResponse(
        var id: Int,
        var title: String,        //标题
        var type: Int = 1,  //项目类型
        var language: String = "Scratch3",    //编程语言,
        var status: String = "PUBLISHED",   //  项目状态,
        var userId: Int,    //用户id
        var classId: Int,
        var url: String,
        var courseId: Int,
        var unitId: Int,
        var projectId: Int,
        var keyboardType: String = "NONE",
        var projectType: Int = 1,
        var videoDescription: String?,
        var videoCover: String?,
        var video: String?,
        var extendedLessonCategoryId: String?, //拓展课
        var cover: String?,
        var subjectId: Int,
        var urlFlag: Boolean?,
        var jsonUrl: String?,
        var xmlUrl: String?,
        var judgeUrl: String?
) {
}
