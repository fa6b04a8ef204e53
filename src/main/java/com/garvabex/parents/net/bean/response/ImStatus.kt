/*
 * Immutable response model holding a status code, an integer time and an extension of any type.
 */
package com.garvabex.parents.net.bean.response

data class ImStatus constructor(
    val extension: Any,
    val status: Int,
    val time: Int
)
