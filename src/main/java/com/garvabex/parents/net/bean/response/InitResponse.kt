package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * App Initialization
 */
data class InitResponse(
    val geo: Geo? = null,
    val copyright: Copyright? = null
) : Serializable
