/*
 * Event with a required Int login state and an authCode that callers may omit.
 */
package com.garvabex.parents.net.bean.event

data class LoginStateEvent(
    val loginState: Int,
    val authCode: String = ""
)
