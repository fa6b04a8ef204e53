/*
 * Groups five nullable strings, each null unless given; being Serializable, instances can be
 * written as serialized objects.
 */
package com.garvabex.parents.net.bean

import java.io.Serializable

data class OrderModelInfo(
        val response: String? = null,
        val debugErrMsg: String? = null,
        val entrance: String? = null,
        val course: String? = null,
        val channelId: String? = null
) : CommInfo(), Serializable
