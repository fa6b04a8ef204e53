package com.garvabex.parents.net.bean.event

/**
 * Only isShowToast is required, and the other flags default to false.
 */
data class TokenInvalidEvent(
    //是否展示toast
    val isShowToast: Boolean,
    //是否跳转到登录界面
    val isJumpLoginPage: Boolean = false,
    val isFinishActivity: Boolean = false,
    val isMustShowType: Boolean = false
)
