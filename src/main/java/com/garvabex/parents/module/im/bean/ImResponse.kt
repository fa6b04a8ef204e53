package com.garvabex.parents.module.im.bean

/*
* @desc 发送消息收到的服务器响应后返回的实体类
* */
data class ImResponse(
    val SendResult: SendResult
)
