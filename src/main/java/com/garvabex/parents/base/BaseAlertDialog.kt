/*
 * Base dialog whose onCreate applies immersive flags, sizes the window, inflates the subclass
 * layout and then calls initView. show and dismiss act only while CommonUtils.activityIsAlive
 * reports true.
 */
package com.garvabex.parents.base

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.example.base.R
import io.reactivex.disposables.CompositeDisposable

/**
 * dialog基类
 */
abstract class BaseAlertDialog(context: Context)
    : AlertDialog(context, R.style.dialogStyle) {
    /**
     * Subclasses add subscriptions here; clear on detach disposes them while leaving the container
     * usable if the dialog is shown again.
     */
    val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //隐藏虚拟按键
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
        // The window is full width; its height is the screen height minus the status bar, e.g.
        // 2340 - 80 = 2260 px.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, context.getScreenHeight() - CommonUtils.getStatusBarHeight(context))
        setContentView(getLayoutId())
        setCanceledOnTouchOutside(isCancelOnTouchOutSide())
        window?.setWindowAnimations(getCustomerAnimStyle())
        // Runs after setContentView, so subclasses can find the views from getLayoutId.
        initView()
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun isCancelOnTouchOutSide(): Boolean

    open fun getCustomerAnimStyle():Int{
        return R.style.dialog_alphaAnimation
    }

    override fun show() {
        if(context != null && CommonUtils.activityIsAlive(context)){
            try{
                // Exceptions from showing are printed and swallowed, so a failed show leaves the
                // dialog hidden instead of crashing.
                super.show()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    override fun dismiss() {
        if (isShowing and CommonUtils.activityIsAlive(context)){
            try {
                super.dismiss()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        compositeDisposable.clear()
        LogUtils.e("--dialog onDetachedFromWindow")
    }
}
