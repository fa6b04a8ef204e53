/*
 * Describes a homework record that links an attachment url to course, unit, project, subject and
 * class details.
 */
package com.garvabex.parents.net.bean.request

/**
 * Only type, status, projectType and keyboardType have defaults (0, "DRAFT", 1, "NONE"), so
 * callers must pass every other field.
 */
data class HomeworksRequest(
        var type: Int=0,
        var status: String = "DRAFT",
        var userId: Int,
        var url:String,//附件地址
        var courseId:Int,
        var unitId:Int,
        var projectId:Int,
        var subjectId:Int,
        var unitSequence:Int,
        var courseLevel:Int,
        var courseName:String,
        var unitName:String,
        var classId:Int,
        var projectName:String,
        var projectType:Int=1,
        var keyboardType:String="NONE",
        var projectVideoRecord:Int,
        var language:String
)
