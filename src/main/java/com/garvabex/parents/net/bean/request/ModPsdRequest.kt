package com.garvabex.parents.net.bean.request

//登录密码：修改请求参数
data class ModPsdRequest(
    val secret: String="",
    val userId: Int,
    val verifyCode: Int
)
