/*
 * Same state switching as BaseStateActivity, plus a TitleView with the id titleView that sits in
 * view_title_content. onCreate sets up the state layout and the first state, then makes the back
 * button finish the screen, sets the title from getTitleContent and sets the bottom line from
 * isShowBottomLine, and only then calls initView and initData. The helpers let subclasses change
 * the title bar later, and they look the TitleView up by id on every call. setViewState is final
 * here, so subclasses cannot change how states map to views.
 */
package com.garvabex.parents.pattern

import com.garvabex.parents.R
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.garvabex.parents.base.impl.IActivity
import com.garvabex.parents.base.utils.ToastUtil

abstract class BaseStateTitleActivity: BaseActivity(), IActivity {

    /**
     * Lazy lookup through the first child of the content view; reading it before that child exists
     * makes the !! throw.
     */
    val stateControlView: LoadStateLayout by lazy { (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!.findViewById<View>(R.id.loading_layout_id) as LoadStateLayout }


    override fun getContentViewLayoutId(): Int {
        return R.layout.view_title_content
    }

    open fun initStateView(){
        stateControlView.initStateView(this.getLayoutId())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setViewState so the content layout is in place when the content state is
        // shown.
        initStateView()
        if(isDefaultLoading()){
            setViewState(LoadStateLayout.STATE_LOADING)
        }else{
            setViewState(LoadStateLayout.STATE_LOAD_SUCCESS)
        }
        // Default back action. setLeftBtnClickAction replaces this listener, so calling it from
        // initView overrides finish().
        findViewById<TitleView>(R.id.titleView).setLeftViewClickListener {
            finish()
        }
        // getTitleContent is read once; later changes go through setTitleContent.
        findViewById<TitleView>(R.id.titleView).setViewTitle(getTitleContent())

        findViewById<TitleView>(R.id.titleView).changeBottomLineState(isShowBottomLine())

        // Runs after the title bar is set up, so title changes made in initView take effect.
        initView()
        initData()
    }

    abstract fun getTitleContent(): String

    /**
     * Like the other title helpers, this needs a TitleView with the id titleView in the layout;
     * without one, the call on the null lookup throws.
     */
    open fun setLeftBtnClickAction(action:()->Unit){
        findViewById<TitleView>(R.id.titleView).setLeftViewClickListener{
            action()
        }
    }

    open fun showTitleBar(isShow:Boolean){
        if(isShow)
            // GONE also frees the bar's space; INVISIBLE is never used here.
            findViewById<TitleView>(R.id.titleView).visibility=View.VISIBLE
        else
            findViewById<TitleView>(R.id.titleView).visibility=View.GONE
    }

    open fun setTitleContent(title:String) {
        findViewById<TitleView>(R.id.titleView).setViewTitle(title)
    }

    open fun changeBottomLineState(isShow: Boolean){
        findViewById<TitleView>(R.id.titleView).changeBottomLineState(isShow)
    }

    open fun getBackView(): View {
        return findViewById<TitleView>(R.id.titleView).getBackView()
    }


    open fun isDefaultLoading():Boolean{
        return false
    }

    open fun isShowBottomLine():Boolean{
        return true
    }

    /**
     * 改变View 状态
     * @param state Int
     */
    final fun setViewState(state: Int) {
        // A tap on the network-error view retries through initData only when NetWatchdog reports a
        // network. The failure state gets the layout's no-op default action, and unknown values
        // are only logged.
        if(stateControlView!=null){
            when (state) {
                LoadStateLayout.STATE_LOADING -> {
                    stateControlView.refreshView(LoadStateLayout.STATE_LOADING)
                }

                LoadStateLayout.STATE_LOAD_SUCCESS -> {
                    stateControlView.refreshView(LoadStateLayout.STATE_LOAD_SUCCESS)
                }

                LoadStateLayout.STATE_LOAD_NET_ERROR -> {
                    stateControlView.refreshView(LoadStateLayout.STATE_LOAD_NET_ERROR,{
                        if (!NetWatchdog.hasNet(this)) {
                            ToastUtil.showToast("网络状态,请检查网络状态")
                            return@refreshView
                        } else {
                            initData()
                        }
                    })
                }

                LoadStateLayout.STATE_LOAD_FAILS -> {
                    stateControlView.refreshView(LoadStateLayout.STATE_LOAD_FAILS)
                }

                LoadStateLayout.SATE_LOAD_NULL_DATA -> {
                    stateControlView.refreshView(LoadStateLayout.SATE_LOAD_NULL_DATA)
                }

                else -> {
                    Log.d("state", "state error")
                }
            }


        }else{
            Log.d("state", "state  is null ")
        }
    }

    override fun onNetUnConnected() {
        // No retry action is passed, so a tap on this error view only shows the layout's toast.
        stateControlView.refreshView(LoadStateLayout.STATE_LOAD_NET_ERROR)
    }

    override fun onNetReConnected(isReconnect:Boolean) {
        // Shows the content and reloads, whatever the value of isReconnect.
        stateControlView.refreshView(LoadStateLayout.STATE_LOAD_SUCCESS)
        initData()
    }

    override fun on4GToWifi() {}

    override fun onWifiTo4G() {}

    fun addTitleRightView(
        view: View,
        clickAction:()->Unit,
        rightMargin:Int
    ) {
        // The click action and margin go to TitleView.addRightView unchanged.
        findViewById<TitleView>(R.id.titleView).addRightView(view,clickAction,rightMargin)
    }
}
