/*
 * Declares the presenter requests and view callbacks for listing, binding and unbinding Wei
 * accounts. Binding takes an auth code, unbinding takes an UnBindWeiChatRequest, and config is
 * requested with the current account count. footerViewOption takes a flag for adding the footer.
 */
package com.garvabex.parents.module.mine.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.request.UnBindWeiChatRequest
import com.garvabex.parents.net.bean.response.WeiAccountData
import com.garvabex.parents.net.bean.response.WxBindConfig

interface BindWeiAccountContract {
    interface Presenter: IPresenter {
        fun getWeiAccountList()
        fun bindWeiAccount(authCode: String)
        fun unBindWeiAccount(request: UnBindWeiChatRequest)
        fun getWeAccountConfig(currentAccountNumber: Int)
    }

    interface View: IBaseView {
        fun onUnBindWeiAccount()
        fun onBindWeiAccountSuccess()
        fun onGetWeiAccountList(account: List<WeiAccountData>)
        fun onGetWeAccountConfig(config: WxBindConfig)
        fun footerViewOption(isAdd: Boolean)
    }
}
