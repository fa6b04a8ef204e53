/*
 * Carries one homework submission as a data class whose fields are all reassignable. Defaults
 * exist only for type, language, status, projectType, keyboardType and correctStatus.
 */
package com.garvabex.parents.net.bean.response

data class HomeworksResponse(
    var id: Int,
    var userId: Int,
    var classId: Int,
    var url: String,
    var title: String,
    var type: Int = 1,
    var language: String = "Scratch3",
    var status: String = "PUBLISHED",
    var projectType: Int = 1,
    var keyboardType: String = "NONE",
    var commitTime: Long,
    var courseType: String,
    var courseId: Int,
    var unitId: Int,
    var sectionId: Int,
    var lessonId: Int,
    var projectId: Int,
    var teacherId: Int,
    var correctStatus: String = "NONE",
    var remarks: String,
    var score: Int,
    var startTime: Long,
    var finishTime: Long,
    var notifyStatus: String,
    var ctime: Long,
    var utime: Long,
    var assignTeacherId: Int,
    var overwrite: Boolean)
