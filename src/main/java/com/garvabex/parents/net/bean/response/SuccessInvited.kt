/*
 * Invitation result holding a count, a name and a url.
 */
package com.garvabex.parents.net.bean.response

data class SuccessInvited(
    val count: Int,
    val name: String,
    val url: String
)
