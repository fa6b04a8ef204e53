/*
 * Declares how the phone-entry screen and its presenter talk. The presenter sends a verification
 * code or checks whether a phone can be bound, and reports back through the view callbacks.
 */
package com.garvabex.parents.module.account.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.CheckBeboundBean

class InputPhoneContract {
    interface View : IBaseView {
        fun onSendVerifyCodeSuccess()
        /**
         * Gets null when the bind check returns an empty result.
         */
        fun onPhoneCanBind(bean: CheckBeboundBean?)
    }

    interface Presenter : IPresenter {
        fun sendVerifyCode(phone: String)
        fun checkPhoneBindState(phone: String, countryCode: String, short: String)
    }
}
