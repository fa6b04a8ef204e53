/*
 * Serializable image and url pair whose fields both default when omitted.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class ProfileRefer(
    val img: String = "",
    val url: String = ""
) : Serializable
