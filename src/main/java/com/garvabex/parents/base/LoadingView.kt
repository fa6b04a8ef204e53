/*
 * A loading dialog built with cancelling turned off, showing a CircularRingLoading whose animation
 * callers start, stop or cancel through this class.
 */
package com.garvabex.parents.base

import android.content.Context
import com.example.base.R
import com.garvabex.parents.widget.loading.CircularRingLoading

class LoadingView constructor(context: Context) : BaseAlertDialog(context) {
    override fun initView() {
        setCancelable(false)
    }

    override fun getLayoutId(): Int =  R.layout.view_loading

    /**
     * If the ring view is not found, the safe call skips the animation call.
     */
    fun startAnim(){
        findViewById<CircularRingLoading>(R.id.circular_view)?.startAnim()
    }

    fun stopAnim(){
        findViewById<CircularRingLoading>(R.id.circular_view)?.stopAnim()
    }

    fun destroyView(){
        findViewById<CircularRingLoading>(R.id.circular_view)?.cancelAnim()
    }

    override fun isCancelOnTouchOutSide() = false
}
