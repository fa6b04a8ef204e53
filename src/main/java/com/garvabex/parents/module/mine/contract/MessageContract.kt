/*
 * Pairs a presenter that fetches messages with a view that receives the MessageData on success,
 * while error callbacks come from IBaseView.
 */
package com.garvabex.parents.module.mine.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.MessageData

interface MessageContract {
    interface Presenter : IPresenter {
        fun getMessage()
    }

    interface View : IBaseView {
        fun onGetMessageSuccess(message: MessageData)
    }
}
