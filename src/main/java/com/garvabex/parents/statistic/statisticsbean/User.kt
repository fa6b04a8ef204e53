package com.garvabex.parents.statistic.statisticsbean

import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.UserManager

/**
 * Login state is checked per instance, so an event built after logout carries 0.
 */
data class User(
    val userId: Long = if (!LoginManager.getInstance().isLogin()) {
        0 // 如果没有登录则传入 0
    } else {
        UserManager.getInstance().getUserId().toLong() // app登录用户ID
    }
)
