/*
 * Drives changing the login phone: a verification code is requested first, then the new phone and
 * that code are sent together. Each result goes to the view or to onNetError with 1.
 */
package com.garvabex.parents.module.mine.presenter

import com.garvabex.parents.base.extention.xor
import com.garvabex.parents.module.account.contract.ModLoginAccountContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.request.ModLoginPhoneRequest
import com.garvabex.parents.rx.DataTransformUtil

class ModLoginAccountPresenter : BasePresenter<ModLoginAccountContract.View>(),
    ModLoginAccountContract.Presenter {

    /**
     * Answers the view at once with false; no request is made.
     */
    override fun checkNewPhoneIsRegister(phone: String, countryCode: String){
        view.onCheckPhoneBindState(false)
    }

    override fun sendVerifyCode(phone: String) {
        // The phone goes through the xor extension with 101 here and in modAccountInfo, so both
        // requests carry it in the same form.
        addDisposable(DataTransformUtil.transformData(apiService.getAccountVerifyCode(phone.xor(101))), {
            view.onSendVerifyCodeSuccess()
        }, { errorMsg, errorCode ->
            view.onNetError(1, errorMsg, errorCode)
        })
    }

    override fun modAccountInfo(
        phone: String,
        verifyCode: String,
        countryCode: String?,
        extra: String?
    ) {
        // The optional extra argument travels in the request's short field; countryCode may be
        // null.
        var request = ModLoginPhoneRequest(
            phoneNumber = phone.xor(101),
            verifyCode = verifyCode,
            countryCode = countryCode,
            short = extra
        )

        addDisposable(DataTransformUtil.transformData(apiService.modLoginAccount(request)), {
            view.onModAccountSuccess()
        }, { errorMsg, errorCode ->
            view.onNetError(1, errorMsg, errorCode)
        })
    }

}
