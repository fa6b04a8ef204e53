package com.garvabex.parents.pattern

import android.os.Bundle
import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter

/**
 * MVP base with a title bar. The presenter is attached for the activity's lifetime.
 */
abstract class BaseMvpActivity<out T : IPresenter> : BaseStateTitleActivity(), IBaseView {
    @Suppress("UNCHECKED_CAST")
    val mPresenter: T by lazy {
        // Created on first access in onCreate, before the base sets the layout.
        createPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Attached before the base onCreate runs initView and initData, which may use the presenter.
        mPresenter.attachView(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after super.onDestroy, so the presenter is still attached during the base
        // teardown.
        mPresenter.detachView()
    }

    abstract fun createPresenter(): T
}
