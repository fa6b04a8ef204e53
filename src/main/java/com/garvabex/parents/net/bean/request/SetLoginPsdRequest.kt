package com.garvabex.parents.net.bean.request

/**
 * 用户id
    手机号
    验证码
    密码 -
    国家代码
    国家短信简称
 * **/
data class SetLoginPsdRequest(
    val userId: Int? = null,
    val phoneNumber: String? = null,
    val verifyCode: String? = null,
    val password: String? = null,
    val countryCode: String? = null,
    val short: String? = null
)
