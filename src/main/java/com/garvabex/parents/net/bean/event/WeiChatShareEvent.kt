/*
 * Reports a share's outcome as a success flag plus an optional error message.
 */
package com.garvabex.parents.net.bean.event

data class WeiChatShareEvent(val isSuccess: Boolean, val errMsg: String = "")
