package com.garvabex.parents.net.bean.response

/**
 * Wraps a list of StatusInfo entries; the list has no default.
 */
data class Status(
    val statusInfo: List<StatusInfo>
)
