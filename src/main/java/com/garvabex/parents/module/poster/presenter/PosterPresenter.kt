/*
 * Fetches poster groups, poster details, activity objects and user activity from apiService,
 * wrapping each call with DataTransformUtil.transformData and addDisposable. On success, each call
 * passes the unwrapped result to its matching view callback. Failures are dropped, except in
 * activityGet, which routes certain error codes to navigation callbacks.
 */
package com.garvabex.parents.module.poster.presenter

import com.garvabex.parents.module.poster.contract.PosterContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.response.ActivityObjectReq
import com.garvabex.parents.rx.DataTransformUtil

class PosterPresenter : BasePresenter<PosterContract.View>(), PosterContract.Presenter {
    override fun getPosterGroup() {
        val dataTransformUtil = DataTransformUtil.transformData(
            apiService.getPostGroup()
        )
        addDisposable(dataTransformUtil, {
            view.onGetPosterGroup(it.get()!!)
        }, { _, _ ->

        })
    }

    override fun getPosterList(posterGroupId:Int,qrCodeUrl:String) {
        val dataTransformUtil = DataTransformUtil.transformData(
            apiService.getPosterDetail(posterGroupId, qrCodeUrl = qrCodeUrl)
        )
        addDisposable(dataTransformUtil, {
            view.onGetPoster(it.get()!!)
        }, { _, _ ->
        })

    }

    override fun activityGet(activityObjectReq: ActivityObjectReq) {
        val dataTransformUtil = DataTransformUtil.transformData(
            apiService.activityGet(activityObjectReq)
        )
        addDisposable(dataTransformUtil, {
            view.activityGetResult(it.get()!!)
        }, { errMsg, errCode ->
            when(errCode){
                8001,8002,8003,8004->{
                    this.view.gotoRight()
                }
            }

            // Code 8010 leads to gotoBuy, and any other code, such as 500, matches neither branch,
            // so that failure passes silently.
            when(errCode){
                8010->{
                    this.view.gotoBuy()
                }
            }

        })
    }

    override fun userActivity() {
        val dataTransformUtil = DataTransformUtil.transformData(
            apiService.userActivity()
        )
        addDisposable(dataTransformUtil, {
            view.userActivityResult(it.get()!!)
        }, { errMsg, errCode ->

        })
    }

}
