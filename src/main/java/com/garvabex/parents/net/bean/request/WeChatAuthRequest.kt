package com.garvabex.parents.net.bean.request

/**
 * Only code must be supplied. account and openType fall back to fixed defaults.
 */
data class WeChatAuthRequest(
    val account: String = "",
    val code: String,
    val openType:String = "2")
