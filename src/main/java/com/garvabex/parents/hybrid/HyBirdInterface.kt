/*
 * Shared builders for bridge results, each with a fresh empty data object: the success result
 * carries STATE_OK, and the not-found result carries STATE_400 for unhandled method names.
 */
package com.garvabex.parents.hybrid

import org.json.JSONObject

interface HyBirdInterface {
    fun initSuccessDefaultJsResult(): HybridResult {
        val res = HybridResult().apply {
            data = JSONObject()
            stateCode = HyBirdStateConstant.STATE_OK
        }
        return res
    }
    fun initNotFundFunctionJsResult():HybridResult{
        val res = HybridResult().apply {
            data = JSONObject()
            stateCode = HyBirdStateConstant.STATE_400
        }
        return res
    }
}
