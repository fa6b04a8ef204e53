/*
 * Shows a loading dialog around a CircularRingLoading view and lets callers start, stop or cancel
 * its animation. Each control uses a null-safe lookup, so it does nothing when the view cannot be
 * found.
 */
package com.garvabex.parents.dialog

import android.content.Context
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog
import com.garvabex.parents.widget.loading.CircularRingLoading

class LoadingView constructor(context: Context) : BaseAlertDialog(context) {


    override fun getLayoutId(): Int {
        return R.layout.view_loading

    }

    override fun isCancelOnTouchOutSide(): Boolean {
        return false
    }

    override fun initView() {
        // setCancelable(false) also stops the back key from dismissing the loader.
        setCancelable(false)
    }


    fun startAnim() {
        findViewById<CircularRingLoading>(R.id.circular_view)?.startAnim()
    }

    fun stopAnim() {
        findViewById<CircularRingLoading>(R.id.circular_view)?.stopAnim()
    }


    fun destroyView() {
        findViewById<CircularRingLoading>(R.id.circular_view)?.cancelAnim()
    }

}
