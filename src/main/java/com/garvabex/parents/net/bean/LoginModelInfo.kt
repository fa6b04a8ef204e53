/*
 * Holds login flags and codes, each nullable and defaulting to null, so an unset field reads as
 * null rather than false or zero.
 */
package com.garvabex.parents.net.bean

import java.io.Serializable

data class LoginModelInfo(
        val is_success: Boolean? = null,
        val para: Int? = null,
        val is_bind: Boolean? = null,
        val isSuccess: Boolean? = null,
        val isTurst: Boolean? = null,
        val userStatus: Int? = null,
        val get: Int? = null,
        val result: Boolean? = null
) : CommInfo(), Serializable
