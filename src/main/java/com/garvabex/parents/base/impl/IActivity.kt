package com.garvabex.parents.base.impl

import android.os.Bundle

/**
 * Steps every base activity runs: before the layout is set, the layout itself, then views and data.
 */
interface IActivity {
    fun beforeSetContentView(savedInstanceState: Bundle?)
    fun getLayoutId(): Int
    fun initView()
    fun initData()
}
