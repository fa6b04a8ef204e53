/*
 * Payload carrying an optional error code and message alongside CommInfo's fields.
 */
package com.garvabex.parents.net.bean

import java.io.Serializable

data class ErrorModelInfo(
    val errorCode: Int? = null,
    val errorMsg: String? = null
) : CommInfo(),
    Serializable
