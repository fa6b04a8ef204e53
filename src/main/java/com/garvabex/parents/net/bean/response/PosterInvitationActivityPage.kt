/*
 * Holds poster invitation page data: two button labels, two group ids and user posters.
 */
package com.garvabex.parents.net.bean.response

data class PosterInvitationActivityPage(
    val name: String?,
    val commonPosterButton: String,
    val personalPosterButton: String,
    var posterGroupId: Int,
    val sampleGroupId: Int,
    val userPosters: List<UserPoster>
)
