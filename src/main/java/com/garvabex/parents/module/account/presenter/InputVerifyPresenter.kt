/*
 * Presenter for the verify-code screen. checkVerifyCode submits the entered code with a mode
 * string, and sendVerifyCode asks the server for a new code. Both wrap the API call with
 * DataTransformUtil.transformData and hand it to addDisposable, which calls the view on success or
 * failure.
 */
package com.garvabex.parents.module.account.presenter

import com.garvabex.parents.base.extention.xor
import com.garvabex.parents.module.account.contract.InputVerifyCodeContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.request.PhoneVerifyCodeAuth
import com.garvabex.parents.rx.DataTransformUtil

class InputVerifyPresenter : BasePresenter<InputVerifyCodeContract.View>(),
    InputVerifyCodeContract.Presenter {
    override fun checkVerifyCode(mode: String, auth: PhoneVerifyCodeAuth) {
        val observable =
            DataTransformUtil.transformData(
                apiService.phoneVerifyAuth(mode, auth)
            )
        addDisposable(observable, {
            // An empty result becomes null, so the view must handle a missing response.
            if (it.isEmpty()) {
                view.onVerifyCodeIsRight(null)
            } else {
                view.onVerifyCodeIsRight(it.get())
            }
        }, { msg, code ->
            view.onNetError(1, msg, code)
        })
    }

    override fun sendVerifyCode(phone: String) {
        val observable =
            DataTransformUtil.transformData(
                apiService.getAccountVerifyCode(phone.xor(101))
            )
        // Error code 2 lets the view tell a failed resend apart from a failed check, which uses 1.
        addDisposable(observable, {
            view.onSendVerifyCodeSuccess()
        }, { msg, code ->
            view.onNetError(2, msg, code)
        })
    }
}
