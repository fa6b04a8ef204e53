/*
 * Declares the password-setting contract. The presenter sets a login password or sends a
 * verification code, and the view receives the result.
 */
package com.garvabex.parents.module.account.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.request.SetLoginPsdRequest
import com.garvabex.parents.net.bean.response.SetPsdResponse

class PsdContract {
    interface View : IBaseView {
        fun onSetPsdSuccess(response: SetPsdResponse)
        fun onSendVerifyCodeSuccess()
    }

    interface Presenter : IPresenter {
        /**
         * The implementation passes mode unchanged to the API, along with the request body.
         */
        fun setLoginPsd(mode: String, psdRequest: SetLoginPsdRequest)
        fun sendVerifyCode(phone: String)
    }
}
