package com.garvabex.parents.base.impl

/**
 * View side of a presenter; netType tells the screen which request failed.
 */
interface IBaseView {
    fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String = "")
}
