package com.garvabex.parents.net.bean.response

/**
 * @title: ReportBean
 */

data class ReportBean(
    val chapterId: String,
    val homeworks: List<HomeworkBean>,
    var name: String,
    var time: Long,
    var url: String,
    var isTitle: Boolean=false,
    var homeworkIndex:Int=0
)
