/*
 * Point request data; when omitted, userId comes from UserManager at construction time.
 */
package com.garvabex.parents.net.bean.response

import com.garvabex.parents.base.user.UserManager

data class PointRequest(
    val pointId: Int,
    val pointStatus: Int,
    val pointType: String = "",
    val userId: Int = UserManager.getInstance().getUserId()
)
