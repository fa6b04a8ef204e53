/*
 * Pairs a course's completion count with its archive time, kept as a Long.
 */
package com.garvabex.parents.net.bean.response

data class UserScheduleHomework(
    //课程id
    val id: Int,
    //完成总数
    val totalCount: Int,
    //归档时间
    val commitTime: Long)
