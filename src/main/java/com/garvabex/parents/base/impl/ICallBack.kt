package com.garvabex.parents.base.impl

/**
 * Result of an action the host app performs for the base package.
 */
interface ICallBack {
    fun onSuccess(result: Any?)
    fun onFailure(msg: String, code: Int)
}
