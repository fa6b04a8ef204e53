/*
 * Holds content, picture and audio URLs and a correct flag; implements Serializable, and all
 * fields are serializable types.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class option(
        val appPicUrl: String,
        val audioUrl: String,
        val content: String,
        val correct: Boolean,
        val picUrl: String
) : Serializable
