/*
 * Declares the profile screen's presenter requests, each answered by a matching view callback:
 * profile info, banners, class change, user-info edits and user info. Edits take a
 * ModUseInfoRequest and report success with no payload.
 */
package com.garvabex.parents.module.mine.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.base.user.MineInfoBean
import com.garvabex.parents.net.bean.request.ModUseInfoRequest
import com.garvabex.parents.net.bean.response.ProfileBannerBean
import com.garvabex.parents.net.bean.response.ProfileInfoBean

interface MineContract {
    interface Presenter : IPresenter {
        fun getProfileInfo()

        fun getBannerView()

        fun getChangeClass()

        fun modUserInfo(request: ModUseInfoRequest)

        fun getUseInfo()

    }

    interface View : IBaseView {
        fun onGetProfileInfo(info: ProfileInfoBean)

        fun onGetBannerData(data: List<ProfileBannerBean>)

        fun onGetChangeClass(info: String)

        fun onModUserInfoSuccess()

        fun onGetUseInfoSuccess(info: MineInfoBean)

    }
}
