/*
 * Unbind payload: the current user id by default, open type "2", and a caller-given account.
 */
package com.garvabex.parents.bean.request

import com.garvabex.parents.base.user.UserManager

data class UnBindWeiChatRequest(
    val userId: Int = UserManager.instance.userId,
    val openType: String = "2",
    val account:String
)
