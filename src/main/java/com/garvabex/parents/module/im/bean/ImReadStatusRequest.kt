package com.garvabex.parents.module.im.bean

/**
 * 设置已读、未读状态 请求参数
 */
data class ImReadStatusRequest(
    val msgIds: Array<String>? = null,//已读消息Id（历史消息List）
    var user: String,
    var readStatus: Int,//已读状态
    var targetUser: String
)
