package com.garvabex.parents.pattern

import android.os.Bundle

/**
 * Activity without the state layout: the subclass layout is the whole content, then initView and
 * initData run. Network callbacks do nothing unless overridden.
 */
abstract class BaseNoStateActivity : BaseActivity() {

    override fun getContentViewLayoutId(): Int = getLayoutId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    override fun onNetReConnected(isReconnect: Boolean) {}

    override fun onNetUnConnected() {}

    override fun onWifiTo4G() {}

    override fun on4GToWifi() {}
}
