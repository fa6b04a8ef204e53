/*
 * Binds VideoContract's presenter interface to BasePresenter for a VideoContract.View.
 */
package com.garvabex.parents.module.main

import com.garvabex.parents.module.presenter.BasePresenter

class VideoPresenter : BasePresenter<VideoContract.View>(), VideoContract.Presenter {
    override fun getMainData() {
    }
}
