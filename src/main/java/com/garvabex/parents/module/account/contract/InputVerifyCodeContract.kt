/*
 * Declares the verify-code screen's contract. The presenter can resend a code or check an entered
 * code, and the view gets a callback for each.
 */
package com.garvabex.parents.module.account.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.request.PhoneVerifyCodeAuth
import com.garvabex.parents.net.bean.response.PhoneAuthResponse

class InputVerifyCodeContract {
    interface View : IBaseView {
        fun onSendVerifyCodeSuccess()
        /**
         * Gets null when the check yields an empty result; otherwise gets the server's response.
         */
        fun onVerifyCodeIsRight(phoneAuthResponse: PhoneAuthResponse?)
    }

    interface Presenter : IPresenter {
        fun sendVerifyCode(phone: String)
        fun checkVerifyCode(mode: String, auth: PhoneVerifyCodeAuth)
    }
}
