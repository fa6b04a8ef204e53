/*
 * Handles setting a login password and resending a verification code. Both requests take the same
 * path: apiService call, DataTransformUtil.transformData, then addDisposable with a success lambda
 * and an error lambda that call back into the view.
 */
package com.garvabex.parents.module.account.presenter

import com.garvabex.parents.base.extention.xor
import com.garvabex.parents.module.account.contract.PsdContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.request.SetLoginPsdRequest
import com.garvabex.parents.rx.DataTransformUtil

class PsdPresenter : BasePresenter<PsdContract.View>(), PsdContract.Presenter {
    /**
     * mode and psdRequest go unchanged to apiService.setLoginPsd, and the unwrapped response goes
     * to onSetPsdSuccess.
     */
    override fun setLoginPsd(mode: String, psdRequest: SetLoginPsdRequest) {
        val observable = DataTransformUtil.transformData(apiService.setLoginPsd(mode, psdRequest))
        addDisposable(observable, {
            view.onSetPsdSuccess(it.get())
        }, { msg, code ->
            view.onNetError(1, msg, code)
        })
    }

    override fun sendVerifyCode(phone: String) {
        val observable = DataTransformUtil.transformData(
            apiService.getAccountVerifyCode(phone.xor(101))
        )
        // Error code 2 marks a failed code send, matching the other presenters.
        addDisposable(observable, {
            view.onSendVerifyCodeSuccess()
        }, { msg, code ->
            view.onNetError(2, msg, code)
        })
    }
}
