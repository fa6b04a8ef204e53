/*
 * Serializable message that pairs an optional url with optional accompanying text, both defaulting
 * to null.
 */
package com.garvabex.parents.module.im.bean

import java.io.Serializable

data class VideoMsg (
    var url: String? = null,
    var txt: String? = null
) : Serializable
