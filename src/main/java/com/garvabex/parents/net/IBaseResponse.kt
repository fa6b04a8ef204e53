package com.garvabex.parents.net

/**
 * Envelope of every API reply: a code (0 is success), a message and the data.
 */
interface IBaseResponse<T> {
    fun code(): Int
    fun msg(): String
    fun data(): T
    fun isSuccess(): Boolean
}
