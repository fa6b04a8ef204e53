package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * 活动详情
 */
data class ActivityUnit(
    val avatar: String,// 头像
    val description: String,// 简介
    val id: Int,
    val knowledge: String,// 知识点
    val lockedDesc: String,// 锁定描述
    val mobilePdf: String,
    val name: String,
    val pdf: String,// pdf名称
    val totalChapter: Int// 总章节数
): Serializable
