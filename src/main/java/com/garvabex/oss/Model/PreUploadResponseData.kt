/*
 * Holds a response's error code, error message and data payload.
 */
package com.garvabex.oss.Model

data class PreUploadResponseData(
    val errCode: Int,
    val errMsg: String,
    val data: Data
)
