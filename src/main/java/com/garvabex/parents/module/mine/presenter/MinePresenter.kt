/*
 * Implements the profile-screen requests: each method wraps one apiService call in
 * DataTransformUtil.transformData, registers it with addDisposable, and passes the unwrapped
 * result to the matching view callback. Failures go to view.onNetError with the message and code,
 * plus a first argument that differs across these requests (6, 5, 1, 2).
 */
package com.garvabex.parents.module.mine.presenter

import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.module.mine.contract.MineContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.request.ModUseInfoRequest
import com.garvabex.parents.rx.DataTransformUtil

class MinePresenter : BasePresenter<MineContract.View>(), MineContract.Presenter {
    override fun getProfileInfo() {
        addDisposable(DataTransformUtil.transformData(apiService.getProfileInfo()),
                {
                    view.onGetProfileInfo(it.get())
                },
                { errMsg, code ->
                    view.onNetError(6, errMsg, code)
                })
    }

    override fun getBannerView() {
        addDisposable(DataTransformUtil.transformData(apiService.getProfileBannerInfo()),
                {
                    view.onGetBannerData(it.get())
                },
                { errMsg, code ->
                    view.onNetError(5, errMsg, code)
                })
    }

    override fun getChangeClass() {

    }

    override fun modUserInfo(request: ModUseInfoRequest) {
        addDisposable(DataTransformUtil.transformData(apiService.modUserInfo(request)),
                {
                    view.onModUserInfoSuccess()
                },
                { errMsg, code ->
                    view.onNetError(1, errMsg, code)
                })
    }

    override fun getUseInfo() {
        addDisposable(DataTransformUtil.transformData(apiService.getUserInfo()),
                {
                    // The user part is stored through UserManager before the view callback runs,
                    // so the stored copy is already updated when onGetUseInfoSuccess is called.
                    // it.get() is read twice, once for each use.
                    UserManager.getInstance().saveUserInfo(it.get().user)
                    view.onGetUseInfoSuccess(it.get())
                },
                { errMsg, code ->
                    view.onNetError(2, errMsg, code)
                })
    }

}
