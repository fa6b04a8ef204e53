package com.garvabex.parents.net.bean.request

/**
    手机号 -
    密码 -
 * **/

data class PhoneAuthRequest(
    val phoneNumber: String,
    val password: String,
    val countryCode: String?,
    val short: String?
)
