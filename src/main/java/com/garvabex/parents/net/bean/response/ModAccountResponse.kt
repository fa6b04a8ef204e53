/*
 * Carries one flag saying whether the account is bound to WeChat.
 */
package com.garvabex.parents.net.bean.response

data class ModAccountResponse(
    val isBindingWeiXin: Boolean//是否绑定微信
)
