package com.garvabex.parents.net.bean.request

/**
 * 是否解绑旧微信 -
 *
 * userId 用户ID
 * phoneNumber 手机号
 * verifyCode 验证码
 * openType 默认2
 * countryCode 国家代码
 * short 国家短信简称
 * **/
data class PhoneVerifyCodeAuth(
    val userId: Int,
    val phoneNumber: String? = null,
    val verifyCode: String,
    val isUnboundOldWx: Boolean = false,
    val openType: String? = "2",
    val countryCode: String? = null,
    val short: String? = null

)
