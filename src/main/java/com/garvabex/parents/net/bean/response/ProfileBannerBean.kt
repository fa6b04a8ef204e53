/*
 * Banner entry pairing an id with an image and a url.
 */
package com.garvabex.parents.net.bean.response

data class ProfileBannerBean(
    val id: Int,
    val img: String,
    val url: String
)
