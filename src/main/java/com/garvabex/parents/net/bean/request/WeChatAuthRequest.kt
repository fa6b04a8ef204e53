package com.garvabex.parents.net.bean.request

import com.google.gson.annotations.SerializedName

/**
 * Only authCode (sent as "code") must be supplied. account and openType fall back to fixed defaults.
 */
data class WeChatAuthRequest(
    val account: String = "",
    @SerializedName("code") val authCode: String,
    val openType:String = "2")
