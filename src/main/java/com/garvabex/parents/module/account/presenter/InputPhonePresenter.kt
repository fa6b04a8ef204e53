/*
 * Presenter for the phone-entry screen. Each method builds an API observable, passes it through
 * DataTransformUtil.transformData, and subscribes with a BasePresenter helper that calls the view
 * on success or failure. The first argument of onNetError tells the view which call failed: 2 for
 * sending a code, 1 for the bind check.
 */
package com.garvabex.parents.module.account.presenter

import com.garvabex.parents.CustomApplication
import com.garvabex.parents.base.extention.xor
import com.garvabex.parents.module.account.contract.InputPhoneContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.rx.DataTransformUtil

class InputPhonePresenter : BasePresenter<InputPhoneContract.View>(),
    InputPhoneContract.Presenter {
    override fun sendVerifyCode(phone: String) {
        // The phone goes through the xor extension with argument 101 before it is sent, as in the
        // other presenters that request codes.
        val obServerble = DataTransformUtil.transformData(
            apiService.getAccountVerifyCode(phone.xor(101))
        )
        addDisposable(obServerble, {
            view.onSendVerifyCodeSuccess()
        }, { msg, code ->
            view.onNetError(2, msg, code)
        })
    }

    override fun checkPhoneBindState(phone: String, countryCode: String, short: String) {
        // Reads CustomApplication.tempUserId when called, so the check uses whatever id is stored
        // there at that moment.
        val observable1 = DataTransformUtil.transformData(
            apiService.checkPhoneCanBind(
                phone.xor(101), CustomApplication.tempUserId,
                countryCode = countryCode, short = short
            )
        )
        // Uses addDisposable1, whose error callback also receives the response; that response is
        // forwarded to the view with the error.
        addDisposable1(observable1, {
            if (it.isEmpty()) {
                view.onPhoneCanBind(null)
            } else {
                view.onPhoneCanBind(it.get())
            }
        }, { msg, code ,response->
            view.onNetError(1, msg, code,response)
        })
    }
}
