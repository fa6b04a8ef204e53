/*
 * Declares the parent class contract: one list request on the presenter, and one view callback
 * taking a VideoResponse that may be null.
 */
package com.garvabex.parents.module.main

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.VideoResponse

interface ParentClassContract {
    interface Presenter : IPresenter {
        fun onGetParentClassList()
    }

    interface View : IBaseView {
        fun onGetParentClassSuccess(bean: VideoResponse?)
    }
}
