/*
 * Lists the events a ViewModel sends to its screen; both base screens handle every subtype in a
 * when.
 */
package com.garvabex.parents.pattern.mvvm

/**
 *  desc   : UIChange
 */
sealed class UIState {
    class ShowLoading : UIState()
    data class Toast(val msg: String = "") : UIState()

    data class Error(
        val netType: Int = 0,
        val errMsg: String = "",
        val errCode: Int,
        val response: String = ""
    ) : UIState()

    class DismissLoading : UIState()
}
