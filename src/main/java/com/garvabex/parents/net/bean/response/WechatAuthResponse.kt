/*
 * Result of a WeChat login: the two phone-binding flags, plus a token and the user's info.
 */
package com.garvabex.parents.net.bean.response

import com.garvabex.parents.base.user.UserInfoBean

data class WechatAuthResponse(
    //该微信账号是否绑定了其他手机号
    val isBindingOtherPhoneNumber: Boolean,
    //该微信账号是否已经绑定
    val isBindingPhoneNumber: Boolean,
    val token: String,
    val userInfo: UserInfoBean)
