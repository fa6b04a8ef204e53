/*
 * Performs password login. The request goes straight to apiService.phonePsdAuth and is transformed
 * by DataTransformUtil, and the result is passed to the view.
 */
package com.garvabex.parents.module.account.presenter

import com.garvabex.parents.module.account.contract.PsdLoginContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.request.PhoneAuthRequest
import com.garvabex.parents.rx.DataTransformUtil

class PsdLoginPresenter : BasePresenter<PsdLoginContract.View>(), PsdLoginContract.Presenter {
    override fun psdLoginAuth(phoneAuthRequest: PhoneAuthRequest) {
        val observable =
            DataTransformUtil.transformData(
                apiService.phonePsdAuth(phoneAuthRequest)
            )
        // A failure reaches the view's onNetError with code 1.
        addDisposable(observable, {
            view.onLoginSuccess(it.get())
        }, { msg, code ->
            view.onNetError(1, msg, code)
        })
    }
}
