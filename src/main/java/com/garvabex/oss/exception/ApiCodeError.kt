/*
 * Fixed integer error codes from 10001 through 10007, one constant per failure category.
 */
package com.garvabex.oss.exception

object  ApiCodeError {
    val API_OSS_ERROR_CODE = 10001
    val API_SECRET_ERROR_CODE = 10002
    val NETWORK_ERROR_CODE = 10003
    val APT_PARAMS_ERROR = 10004
    val API_GET_TIMESTAMP = 10005
    val FILE_TYPE_ERROR = 10006
    val BUCKET_NAME_ERROR = 10007
}
