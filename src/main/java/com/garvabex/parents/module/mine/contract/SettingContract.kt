/*
 * Declares requests for the phone account and the WeChat binding state. The view has separate
 * bound and unbound callbacks, and gets the phone with its country code.
 */
package com.garvabex.parents.module.mine.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter

interface SettingContract {
    interface Presenter: IPresenter {
        fun getPhoneAccount()
        fun checkIsBindWeChat()
    }

    interface View: IBaseView {
        fun onGetPhone(phone: String, countryCode: String)
        fun onCheckIsBindWeChat()
        fun onCheckIsUnBindWeChat()
    }
}
