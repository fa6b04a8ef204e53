/*
 * Groups a video's name, integer size and URL as one value.
 */
package com.garvabex.parents.net.bean.response

data class SeriesItem(
    val videoName: String,
    val videoSize: Int,
    val videoUrl: String
)
