/*
 * Pairs an id with a userInvitation string; both are required and read-only.
 */
package com.garvabex.parents.net.bean.response

data class UserInvitation(
        val id: Int,
        val userInvitation: String)
