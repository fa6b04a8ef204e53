package com.garvabex.parents.net.bean.request

import com.garvabex.parents.base.user.UserManager

//孩子账号手机号：修改请求参数
data class ModChildAccount(
    val userId: Int = UserManager.instance.userId,
    val newPhoneNumber : String,
    val verifyCode : Int
)
