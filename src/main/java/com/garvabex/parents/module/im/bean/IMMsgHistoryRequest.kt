package com.garvabex.parents.module.im.bean

/*
* @desc 消息历史请求参数
* */
data class IMMsgHistoryRequest(
    val user: String,
    val current: Int,//  当前页
    val pageSize: Int,//  每页大小
    val targetUsers: Array<String>
)
