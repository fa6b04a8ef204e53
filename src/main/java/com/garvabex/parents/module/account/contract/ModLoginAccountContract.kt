/*
 * Declares the flow for changing the login phone: send a code, check whether the new phone is
 * registered, then submit the change.
 */
package com.garvabex.parents.module.account.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter

interface ModLoginAccountContract {
    interface View : IBaseView{
        fun onSendVerifyCodeSuccess()

        fun onCheckPhoneBindState(isBinding: Boolean)

        fun onModAccountSuccess()
    }

    interface Presenter : IPresenter{
        fun sendVerifyCode(phone : String)

        fun checkNewPhoneIsRegister(phone : String, countryCode : String)

        /**
         * Only countryCode and mode are nullable here; phone and verifyCode are required.
         */
        fun modAccountInfo( phone : String, verifyCode : String, countryCode : String?, mode : String?)
    }
}
