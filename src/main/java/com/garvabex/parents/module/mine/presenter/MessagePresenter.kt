/*
 * Loads the message list through apiService and hands the unwrapped MessageData to the view. The
 * subscription is registered with addDisposable, and errors reach onNetError with the fixed first
 * argument 4.
 */
package com.garvabex.parents.module.mine.presenter

import com.garvabex.parents.module.mine.contract.MessageContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.rx.DataTransformUtil

class MessagePresenter : BasePresenter<MessageContract.View>(), MessageContract.Presenter {

    override fun getMessage() {
        addDisposable(DataTransformUtil.transformData(apiService
                .getMessageList(1, 1000)),
                { result ->
                    view.onGetMessageSuccess(result.get())
                }, { errorMsg: String, code: Int ->
            view.onNetError(4, errorMsg, code)
        })
    }

}
