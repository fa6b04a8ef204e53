/*
 * One poster entry of a response, carrying its invitation records as a list.
 */
package com.garvabex.parents.net.bean.response

data class UserPoster(
    val id: Int,
    val seq: Int,
    val poster: String,
    val rendering: String,
    val posterType: Int,
    val strategyType: Int,
    val userInvitationList: List<UserInvitation>)
