/*
 * Fragment base that creates its presenter lazily through createPresenter, attaches the fragment
 * as the view in onViewCreated before the base handling runs, and detaches it in onDestroy.
 */
package com.garvabex.parents.pattern

import android.os.Bundle
import android.view.View
import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter

abstract class BaseMvpFragment<out T : IPresenter> : BaseFragment(), IBaseView {

    /**
     * The JvmName keeps the generated getter from clashing with the explicit getMPresenter on the
     * JVM.
     */
    @Suppress("UNCHECKED_CAST")
    @get:JvmName("mPresenterLazy")
    val mPresenter: T by lazy {
        createPresenter()
    }

    /** Java-style accessor for [mPresenter], as some fragments call it. */
    fun getMPresenter(): T = mPresenter

    /**
     * Runs each time the view is created, so a recreated view attaches again to the same
     * presenter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun createPresenter(): T

    override fun onDestroy() {
        // Detachment happens in onDestroy rather than onDestroyView, so the presenter stays
        // attached between view teardown and fragment destruction.
        super.onDestroy()
        mPresenter.detachView()
    }
}
