/*
 * Holds a user id, a size, an index and a list of tag strings.
 */
package com.garvabex.parents.net.bean.request

data class TrackUserInfoRequest(
        val userId: Int,
        val size: Int,
        val index: Int,
        val tag: List<String>
)
