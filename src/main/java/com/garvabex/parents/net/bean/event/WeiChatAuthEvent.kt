/*
 * Carries an authorization code and an integer auth type that defaults to zero.
 */
package com.garvabex.parents.net.bean.event

data class WeiChatAuthEvent(val authCode: String, val authType: Int = 0)
