/*
 * Unchecked exception carrying an error message and numeric code; the message is also passed on as
 * RuntimeException's message.
 */
package com.garvabex.oss.exception

class ApiException(
    private val erMsg: String,
    private val errCode: Int
) : RuntimeException(erMsg) {

    public fun getErMsg(): String {
        return erMsg
    }

    public fun getErrCode(): Int {
        return errCode
    }
}
