/*
 * Handles the bound WeChat accounts: it reads the maximum allowed, lists, binds and unbinds
 * accounts through the API service, and passes each result to the view. Each call is wrapped by
 * DataTransformUtil.transformData and registered with addDisposable, so the base presenter holds
 * every subscription. Failures go to view.onNetError with a fixed tag for each request: 1 for the
 * list, 2 for bind, 3 for unbind and 4 for the config. The view can therefore tell which request
 * failed without parsing the message.
 */
package com.garvabex.parents.module.account.presenter

import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.rx.Optional
import com.garvabex.parents.module.mine.contract.BindWeiAccountContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.request.BindWeiChatRequest
import com.garvabex.parents.net.bean.request.UnBindWeiChatRequest
import com.garvabex.parents.net.bean.response.WeiAccountData
import com.garvabex.parents.net.bean.response.WxBindConfig
import com.garvabex.parents.rx.DataTransformUtil

class WeiAccountPresenter : BasePresenter<BindWeiAccountContract.View>(), BindWeiAccountContract.Presenter {


    /**
     * The caller passes how many accounts are bound now, so this call both reports the config and
     * decides whether the view may offer binding another account.
     */
    override fun getWeAccountConfig(currentAccountNumber: Int) {
        addDisposable(DataTransformUtil.transformData(getApiService().getMaxBindWeAccountConfig()),
            { it: Optional<WxBindConfig> ->
                view.onGetWeAccountConfig(it.get())
                // The footer is enabled only while the current count is strictly below the server
                // maximum. For example, with wxBindMaxNumber 3, a count of 2 enables it and a
                // count of 3 disables it.
                if (currentAccountNumber < it.get().wxBindMaxNumber){
                    view.footerViewOption(true)
                } else {
                    view.footerViewOption(false)
                }
            }, { responmesg, code ->
                view.onNetError(4, responmesg, code)
            })
    }


    override fun unBindWeiAccount(request: UnBindWeiChatRequest) {
        addDisposable(DataTransformUtil.transformData(getApiService().unBindWeiChat(request)),
            { it: Optional<Any> ->
                view.onUnBindWeiAccount()
            }, { responmesg, code ->
                view.onNetError(3, responmesg, code)
            })
    }

    override fun bindWeiAccount(authCode: String) {
        LogUtils.e("authCode", "" + authCode)
        // The WeChat authorization code is sent as the request's code field, and success reports
        // no account data back to the view.
        addDisposable(DataTransformUtil.transformData(getApiService().bindWeiChat(BindWeiChatRequest(code = authCode))),
            { it: Optional<WeiAccountData> ->
                view.onBindWeiAccountSuccess()
            }, { responmesg, code ->
                view.onNetError(2, responmesg, code)
            })
    }

    override fun getWeiAccountList() {
        addDisposable(DataTransformUtil.transformData(getApiService().getBindWeiChatList()),
            { it: Optional<List<WeiAccountData>> ->
                if (!it.isEmpty) {
                    view.onGetWeiAccountList(it.get())
                } else {
                    view.onGetWeiAccountList(mutableListOf<WeiAccountData>())
                }
            }, { responmesg, code ->
                view.onNetError(1, responmesg, code)
            })
    }

}
