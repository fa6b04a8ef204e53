package com.garvabex.parents.net.bean.request

import com.garvabex.parents.base.user.UserManager

/**
 * 用户id -
 * 新的手机号码 -
 * 密码 -
 *
 * **/
data class SetChildAccount(
    val userId: Int = UserManager.instance.userId,
    val newPhoneNumber: String = "",
    val password: String = "",
    val verifyCode: Int
)
