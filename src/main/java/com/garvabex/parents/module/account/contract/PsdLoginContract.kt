/*
 * Declares the password-login contract: one request method and one success callback.
 */
package com.garvabex.parents.module.account.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.request.PhoneAuthRequest
import com.garvabex.parents.net.bean.response.PhoneAuthResponse

class PsdLoginContract {
    interface View : IBaseView {
        /**
         * The response is non-null here, unlike the nullable PhoneAuthResponse in the verify-code
         * contract.
         */
        fun onLoginSuccess(phoneAuthResponse: PhoneAuthResponse)
    }

    interface Presenter : IPresenter {
        fun psdLoginAuth(phoneAuthRequest: PhoneAuthRequest)
    }
}
