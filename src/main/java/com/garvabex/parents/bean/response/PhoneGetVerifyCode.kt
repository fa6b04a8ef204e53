/*
 * Holds a verification-code response with a WeChat binding flag, number and user id, defaulting to
 * false and zero.
 */
package com.garvabex.parents.bean.response

data class PhoneGetVerifyCode(
    val isBindingWeiXin: Boolean = false,//是否绑定微信
    val bingingWeiXinNumber: Long = 0,//绑定微信电话
    val bingingUserId: Int = 0,//绑定的用户id
)
