package com.garvabex.parents.module.im.bean

import java.io.Serializable

/**
 * @desc 消息历史返回实体类
 */
data class IMMsgHistoryBean(
    var msgId: String?,
    var sender: String?,
    var receiver: String?,
    var readStatus: Int?,
    var msgBody: MsgBody?,
    var msgTime: Long?,
    var sendState: Int
) : Serializable
