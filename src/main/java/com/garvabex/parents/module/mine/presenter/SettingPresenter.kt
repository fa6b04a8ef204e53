/*
 * Loads account data for the settings screen from the API and passes it to the view. Both requests
 * go through DataTransformUtil.transformData before subscribing. The phone lookup caches the phone
 * code in UserManager, and the WeChat check reports network errors through onNetError.
 */
package com.garvabex.parents.module.mine.presenter

import com.garvabex.parents.base.rx.Optional
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.module.mine.contract.SettingContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.response.AccountBean
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver

import io.reactivex.Observable

class SettingPresenter : BasePresenter<SettingContract.View>(), SettingContract.Presenter {
    override fun getPhoneAccount() {
        val transformData: Observable<Optional<AccountBean>> =
            DataTransformUtil.transformData(apiService.getLoginAccountInfo())
        SubscribeObserver.toSubscriber2(
            transformData,
            { result ->
                if (null != result.get()) {
                    // The phone code is cached in UserManager before the view gets the number; a
                    // null result skips both.
                    UserManager.getInstance().setPhoneCode(result.get().phoneCode)
                    view.onGetPhone(result.get().phoneNumber, result.get().phoneCode)
                }
            })
    }

    override fun checkIsBindWeChat() {
        val transformData = DataTransformUtil.transformData(apiService.getBindWeiChatList())
        addDisposable(
            transformData,
            { result ->
                val notEmpty = !result.isEmpty()
                // The bound callback runs only when the list is non-null and non-empty and the
                // Optional is non-empty; otherwise onCheckIsUnBindWeChat runs.
                if (!result.get().isNullOrEmpty() and notEmpty) {
                    view.onCheckIsBindWeChat()
                } else {
                    view.onCheckIsUnBindWeChat()
                }
            },
            { errMsg, status -> view.onNetError(0, errMsg, status) })
    }
}
