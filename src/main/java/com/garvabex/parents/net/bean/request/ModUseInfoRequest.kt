package com.garvabex.parents.net.bean.request

import com.garvabex.parents.base.user.UserManager

//用户信息：修改请求参数
data class ModUseInfoRequest(
    val userId: Int = UserManager.instance.userId,
    val account: String,
    val avatar: String = "",
    val wxname: String = ""
)
