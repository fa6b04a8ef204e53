/*
 * Default order callbacks that only return the empty success result; the controller does the
 * navigation and address work.
 */
package com.garvabex.parents.hybrid

interface OrderHyBirdInterface :HyBirdInterface{
        fun confirmOrder() :HybridResult {
                return initSuccessDefaultJsResult()
        }

        fun didSelectedAddress() :HybridResult {
                return initSuccessDefaultJsResult()
        }
}
