/*
 * Request payload pairing a mark and suggestion with the current user's id.
 */
package com.garvabex.parents.net.bean.request

import com.garvabex.parents.base.user.UserManager

/**
 * user_id defaults to UserManager's userId, read as text when each request is built.
 */
data class RecommendInfoRequest(
    val mark: Int,
    val suggestion: String,
    val user_id: String = "${UserManager.instance.userId}"
)
