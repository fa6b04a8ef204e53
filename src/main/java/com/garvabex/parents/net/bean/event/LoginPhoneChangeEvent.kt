/*
 * Event holding a new phone string; the constructor can be called without one.
 */
package com.garvabex.parents.net.bean.event

data class LoginPhoneChangeEvent(
    val newPhone: String = ""
)
