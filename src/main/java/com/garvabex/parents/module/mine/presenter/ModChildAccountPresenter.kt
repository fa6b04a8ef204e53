/*
 * Turns each child-account action from the view into one apiService request, converts it with
 * DataTransformUtil.transformData and registers it through addDisposable. Each request then ends
 * in one success method on the view, or in onNetError. No state is kept between calls, so the
 * methods can run in any order. The first onNetError argument differs by action: account edits
 * pass 0, the password change 1, both verification-code requests 2 and unbinding 4.
 */
package com.garvabex.parents.module.mine.presenter

import com.garvabex.parents.module.account.contract.ModChildAccountContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.request.ModChildAccount
import com.garvabex.parents.net.bean.request.ModPsdRequest
import com.garvabex.parents.net.bean.request.SetChildAccount
import com.garvabex.parents.rx.DataTransformUtil

class ModChildAccountPresenter : BasePresenter<ModChildAccountContract.View>(),
    ModChildAccountContract.Presenter {

    /**
     * Unbinding has its own success callback, onUnBindSuccess, although modChildAccount takes the
     * same request type.
     */
    override fun unBindAccount(modRequest: ModChildAccount) {
        addDisposable(DataTransformUtil.transformData(apiService.unBindChildAccount(modRequest)), {
            view.onUnBindSuccess()
        }, { errorMsg, errorCode ->
            view.onNetError(4, errorMsg, errorCode)
        })
    }

    /**
     * Same view callbacks as getVerifyCodeMsg, but the request carries no phone number.
     */
    override fun getVerifyCodeMsgWithUserId() {
        addDisposable(DataTransformUtil.transformData(apiService.getChildAccountVerifyCodeWithUserId()), {
            view.onSendRegexSuccess()
        }, { errorMsg, errorCode ->
            view.onNetError(2, errorMsg, errorCode)
        })
    }


    override fun modAccountPsd(modRequest: ModPsdRequest) {
        addDisposable(DataTransformUtil.transformData(apiService.modChildPsd(modRequest)), {
            view.onModPsdSuccess()
        }, { errorMsg, errorCode ->
            view.onNetError(1, errorMsg, errorCode)
        })
    }

    override fun getVerifyCodeMsg(phone: String) {
        addDisposable(DataTransformUtil.transformData(apiService.getChildAccountVerifyCode(phone)), {
            view.onSendRegexSuccess()
        }, { errorMsg, errorCode ->
            view.onNetError(2, errorMsg, errorCode)
        })
    }

    /**
     * setAccount and modChildAccount end in the same view calls, so the view cannot tell which of
     * the two succeeded.
     */
    override fun setAccount(info: SetChildAccount) {
        addDisposable(DataTransformUtil.transformData(apiService.setChildAccount(info)), {
            view.onModAccountSuccess()
        }, { errorMsg, errorCode ->
            view.onNetError(0, errorMsg, errorCode)
        })

    }

    override fun modChildAccount(modRequest: ModChildAccount) {
        addDisposable(DataTransformUtil.transformData(apiService.modChildAccount(modRequest)), {
            view.onModAccountSuccess()
        }, { errorMsg, errorCode ->
            view.onNetError(0, errorMsg, errorCode)
        })
    }

}
