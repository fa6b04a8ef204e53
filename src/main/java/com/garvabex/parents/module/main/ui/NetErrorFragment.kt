/*
 * Shows a network-error screen with a refresh button. The fragment expects to be hosted by
 * MainActivity. If that activity reports a connection, the button asks it to reload its current
 * page; otherwise a toast is shown. Each path hands the click to the auto-track helper.
 */
package com.garvabex.parents.module.main.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.pattern.BaseFragment

class NetErrorFragment : BaseFragment() {

    companion object {
        fun newInstance(): NetErrorFragment {
            return NetErrorFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_net_error
    }

    override fun initView(layout: View, savedInstanceState: Bundle?) {
        (view?.findViewById<View>(R.id.btn_flush) as Button).setOnClickListener {
            // With no host activity, the click is recorded first and a NullPointerException is
            // then thrown, so the handler goes no further.
            if (activity == null) {
                HTAutoTrackHelper.trackViewOnClick(it)
                throw NullPointerException("null cannot be cast to non-null type com.garvabex.parents.module.main.ui.MainActivity")
            } else if (!(activity as MainActivity).netConnState) {
                ToastUtil.showToast("网络连接断开,请检查网络状态")
            } else {
                if (activity == null) {
                    HTAutoTrackHelper.trackViewOnClick(it)
                    throw NullPointerException("null cannot be cast to non-null type com.garvabex.parents.module.main.ui.MainActivity")
                }
                val mainActivity: MainActivity = activity as MainActivity
                // The reload steps again to the page index that MainActivity holds as current.
                mainActivity.pageStep(mainActivity.currentIndex)
            }
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun initData() {

    }
}
