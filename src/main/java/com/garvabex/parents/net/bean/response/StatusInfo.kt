package com.garvabex.parents.net.bean.response

/**
 * Pairs a user string with its ImStatus; both fields are required.
 */
data class StatusInfo(
    val imStatus: ImStatus,
    val user: String
)
