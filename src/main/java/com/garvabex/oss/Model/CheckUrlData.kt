/*
 * Carries signed request fields; only sign is var, so it can be reassigned after construction.
 */
package com.garvabex.oss.Model

data class CheckUrlData(
    val appId: String,
    val nonce: String,
    val resourceId: String,
    var sign: String,
    val timestamp: String,
    val version: String
)
