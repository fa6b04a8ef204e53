/*
 * Pairs a view that receives poster, poster-group and activity results with a presenter whose
 * request methods each answer through one of those view callbacks.
 */
package com.garvabex.parents.module.poster.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.ActivityBean
import com.garvabex.parents.net.bean.response.ActivityObjectReq
import com.garvabex.parents.net.bean.response.ActivityObjectResp
import com.garvabex.parents.net.bean.response.PosterDetail
import com.garvabex.parents.net.bean.response.PosterGroup

interface PosterContract {

    interface View : IBaseView {
        fun onGetPoster(data: PosterDetail)

        fun onGetPosterGroup(data: PosterGroup)

        fun activityGetResult(data: ActivityObjectResp)

        /**
         * Called instead of activityGetResult when activityGet fails with error code 8001 to 8004;
         * gotoBuy is the counterpart for code 8010.
         */
        fun gotoRight()

        fun gotoBuy()

        fun userActivityResult(data: ActivityBean)

    }

    interface Presenter : IPresenter {
        fun getPosterList(posterGroupId:Int,qrCodeUrl:String)

        fun getPosterGroup()

        fun activityGet(activityObjectReq: ActivityObjectReq)

        fun userActivity()
    }
}
