/*
 * Bind request: callers supply only code; userId comes from UserManager and openType defaults to
 * "2".
 */
package com.garvabex.parents.net.bean.request

import com.garvabex.parents.base.user.UserManager

data class BindWeiChatRequest(
        val userId: Int = UserManager.getInstance().userId,
        val code: String,
        val openType: String = "2"
)
