/*
 * Presenter lifecycle: attachView binds a screen, detachView releases it.
 */
package com.garvabex.parents.base.impl

interface IPresenter {
    fun attachView(mRootView: IBaseView)
    fun detachView()
}
