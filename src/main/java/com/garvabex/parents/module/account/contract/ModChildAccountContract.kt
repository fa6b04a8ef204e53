/*
 * Lists the child-account operations a presenter offers: changing the password or account, setting
 * the account, unbinding and requesting verification codes. Each outcome comes back to the view
 * through a success callback.
 */
package com.garvabex.parents.module.account.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.request.ModChildAccount
import com.garvabex.parents.net.bean.request.ModPsdRequest
import com.garvabex.parents.net.bean.request.SetChildAccount

interface ModChildAccountContract {
    interface View : IBaseView {
        fun onModPsdSuccess()
        fun onModAccountSuccess()
        fun onSendRegexSuccess()
        fun onUnBindSuccess()
    }

    interface Presenter : IPresenter {
        fun modAccountPsd(modRequest: ModPsdRequest)
        fun modChildAccount(modRequest: ModChildAccount)
        /**
         * There are two ways to request a code: this one takes an explicit phone, and
         * getVerifyCodeMsgWithUserId takes no argument.
         */
        fun getVerifyCodeMsg(phone: String)
        fun setAccount(info: SetChildAccount)
        fun getVerifyCodeMsgWithUserId()
        fun unBindAccount(modRequest: ModChildAccount)
    }
}
