/*
 * Declares the video contract: the presenter has a main data request, and the view takes a list of
 * MainBean.
 */
package com.garvabex.parents.module.main

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.MainBean

interface VideoContract {
    interface Presenter : IPresenter {
        fun getMainData()
    }

    interface View : IBaseView {
        fun onGetMainDataSuccess(data: List<MainBean>)
    }
}
