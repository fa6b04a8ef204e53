/*
 * Mutable response model for one unit: its progress, lock state, documents, video and timing, with
 * every property reassignable after construction.
 */
package com.garvabex.parents.net.bean.response

/**
 * Only unitShowName is nullable and has a default (null), so every other field must be supplied.
 */
data class Info(
    var avatar: String,
    var completeChapter: Int,
    var completePercent: Int,
    var description: String,
    var id: Int,
    var knowledge: String,
    var locked: Boolean,
    var lock:Boolean,
    var lockedDesc: String,
    var name: String,
    var openTime: Long,
    var pdf: String,
    var mobilePdf: String,
    var title: String,
    var totalChapter: Int,
    var unitOrder: Int,
    var classId:Int,
    var level:Int,
    var courseName:String,
    var videoUrl: String,
    var finishTime: Long,
    var finishFlag:Boolean,
    var unitShowName: Map<String, String>?=null,
    var subjectId: Int
)
