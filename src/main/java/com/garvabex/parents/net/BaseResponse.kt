/*
 * Wraps a server reply made of errCode, errMsg and data: errCode 0 means success, and an empty
 * errMsg falls back to a default message.
 */
package com.garvabex.parents.net

/**
 * - description: 请求数据封装
 */
data class BaseResponse<T>(
    var errCode: Int,
    var errMsg: String,
    var data: T
) : IBaseResponse<T> {

    override fun code(): Int {
        return errCode
    }

    override fun msg(): String {
        return if (errMsg.isNotEmpty()) errMsg else "数据错误"
    }

    override fun data(): T {
        return data
    }

    override fun isSuccess(): Boolean{
        return errCode == 0
    }

}
