/*
 * Wraps a single Int user ID for phone registration.
 */
package com.garvabex.parents.net.bean.response

data class PhoneRegisterUserInfo(
    val userId: Int
)
