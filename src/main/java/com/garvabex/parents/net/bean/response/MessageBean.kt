/*
 * Carries one message as flat values: user and task ids, title, content, URLs, send time, and
 * integer codes for type fields.
 */
package com.garvabex.parents.net.bean.response

/**
 * Unlike MaterialObjectUse, this class is not Serializable.
 */
data class MessageBean(
        val userId: Int,
        val taskId: Int,
        val name: String,
        val channel: Int,
        val content: String,
        val status: Int,
        val sendTime: Long,
        val messageType: String,
        val reachType: Int,
        val jumpType: Int,
        val purposeType: Int,
        val pushType: Int,
        val androidUrl: String,
        val iosUrl: String,
        val title: String,
        val reason: String,
        val url: String
)
