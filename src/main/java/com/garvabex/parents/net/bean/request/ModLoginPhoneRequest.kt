package com.garvabex.parents.net.bean.request

import com.garvabex.parents.base.user.UserManager

//登录手机号：修改请求参数
data class ModLoginPhoneRequest(
    val existPhoneNotUpdate:Boolean = true,
    val userId: Int = UserManager.instance.userId,
    val phoneNumber: String,
    val verifyCode: String,
    val countryCode : String?,
    val short : String?
)
