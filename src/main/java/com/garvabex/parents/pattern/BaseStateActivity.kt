/*
 * Base screen that switches the page between loading, content, network-error, failure and
 * empty-data views through one LoadStateLayout. onCreate puts the subclass's getLayoutId() content
 * into that layout, shows loading or content according to isDefaultLoading, then calls initView
 * and then initData. setViewState and the network callbacks drive the same layout, and the retry
 * and reconnect paths call initData again.
 */
package com.garvabex.parents.pattern

import com.garvabex.parents.R
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.garvabex.parents.base.impl.IActivity
import com.garvabex.parents.base.utils.ToastUtil

abstract class BaseStateActivity : BaseActivity(),IActivity {

    /**
     * Found on first use as the first child of android.R.id.content, so reading it before the
     * content view is attached makes the !! throw.
     */
    val stateControlView: LoadStateLayout by lazy { (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!.findViewById<View>(R.id.loading_layout_id) as LoadStateLayout }


    override fun getContentViewLayoutId(): Int {
        return R.layout.base_content_layout
    }

    open fun initStateView(){
        // Must run before the first setViewState, because the content state can only show once
        // this has added the content layout.
        stateControlView.initStateView(this.getLayoutId())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStateView()
        if(isDefaultLoading()){
            setViewState(LoadStateLayout.STATE_LOADING)
        }else{
            setViewState(LoadStateLayout.STATE_LOAD_SUCCESS)
        }
        initView()
        initData()
    }

    open fun isDefaultLoading():Boolean{
        return false
    }

    /**
     * 改变View 状态
     * @param state Int
     */
    public fun setViewState(state: Int) {
        // Only the network-error state gets a retry action: a tap calls initData when NetWatchdog
        // reports a network, otherwise it only shows a toast. The failure state gets the layout's
        // no-op default, and unknown values are only logged.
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
        // No retry action is passed here, so tapping the error view only shows the layout's own
        // toast.
        stateControlView.refreshView(LoadStateLayout.STATE_LOAD_NET_ERROR)
    }

    override fun onNetReConnected(isReconnect:Boolean) {
        // Reloads whatever the value of isReconnect.
        stateControlView.refreshView(LoadStateLayout.STATE_LOAD_SUCCESS)
        initData()
    }

    override fun on4GToWifi() {}

    override fun onWifiTo4G() {}
}
