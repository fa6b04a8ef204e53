/*
 * Pairs an account with a user id that defaults to UserManager's.
 */
package com.garvabex.parents.net.bean.request

import com.garvabex.parents.base.user.UserManager

data class UnBindWeiChatRequest(
    val userId: Int = UserManager.getInstance().userId,
    val account: String)
