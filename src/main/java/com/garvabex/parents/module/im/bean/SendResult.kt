/*
 * Result holder carrying only the msgId string of a sent message.
 */
package com.garvabex.parents.module.im.bean

data class SendResult(
    var msgId: String
)
