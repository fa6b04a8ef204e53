/*
 * Payload of update and agreement dialog flags; version_no defaults to AppParamsImpl's version
 * name at construction.
 */
package com.garvabex.parents.net.bean

import com.garvabex.parents.base.AppParamsImpl

import java.io.Serializable

data class DialogInfo(
    val is_updating: Boolean? = null,
    val is_forced_updating: Boolean? = null,
    val is_agree: Boolean? = null,
    val version_no: String = AppParamsImpl.get().p.versionName()
) : CommInfo(),
    Serializable
