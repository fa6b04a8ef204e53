/*
 * Holds optional url and txt values, both null by default, and is serializable.
 */
package com.garvabex.parents.module.im.bean

import java.io.Serializable

data class ImgMsg(
    var url: String? = null,
    var txt: String? = null
) : Serializable
