/*
 * Serializable request fields for a pre-upload call; sign is a var, so it can be assigned after
 * construction.
 */
package com.garvabex.oss.Model

import java.io.Serializable

data class PreUploadRequest(
    val appId: String,
    val directory: String,
    val extension: String,
    val operatorId: String = "0",
    val operatorType: String = "1",
    val nonce: String,
    var sign: String,
    val timestamp: String,
    val version: String
) : Serializable
