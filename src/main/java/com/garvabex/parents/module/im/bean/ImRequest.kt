package com.garvabex.parents.module.im.bean

/*
* @desc 发送消息请求参数
* */
data class ImRequest(
    val sender: String,//  发送者user
    val receivers: Array<String>? = null,//  接收方user列表（多人场景）
    val roomReceivers: Array<RoomReceiver>? = null,//  群聊对象列表
    var msgBody: MsgBody,//  消息Body
    var business: String,//  业务标识符
    var appId: String
)
