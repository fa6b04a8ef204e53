/*
 * Sends caller-built browse and point requests and fetches a recommended video list. onBrowse and
 * onPoint ignore the response body and only signal completion to the view. getParentRecommendVideo
 * unwraps the list, passing null when the response is empty. Failures go to onNetError with first
 * argument 1 for browsing and 2 for both pointing and recommendations, so those two cannot be told
 * apart by that argument.
 */
package com.garvabex.parents.module.course.presenter

import com.garvabex.parents.module.course.contract.ParentClassContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.response.BrowseRequest
import com.garvabex.parents.net.bean.response.PointRequest
import com.garvabex.parents.rx.DataTransformUtil

class ParentClassPresenter : BasePresenter<ParentClassContract.View>(),
    ParentClassContract.Presenter {

    override fun onBrowse(request: BrowseRequest) {
        addDisposable(DataTransformUtil.transformData(apiService.browseVideo(request)),
            { it ->
                view.onBrowseComplete()
            },
            { errMsg, code ->
                view.onNetError(1, errMsg, code)
            })
    }

    override fun onPoint(request: PointRequest) {
        addDisposable(DataTransformUtil.transformData(apiService.point(request)),
            { it ->
                view.onPointComplete()
            },
            { errMsg, code ->
                view.onNetError(2, errMsg, code)
            })
    }

    /**
     * userId may be null and is forwarded unchanged alongside videoId.
     */
    override fun getParentRecommendVideo(videoId: Int, userId: Int?) {
        addDisposable(DataTransformUtil.transformData(apiService.getRecommendVideoList(videoId,userId)),
            { it ->
                if (it.isEmpty()){
                    view.onGetParentRecommendVideo(null)
                }else{
                    view.onGetParentRecommendVideo(it.get())
                }

            },
            { errMsg, code ->
                view.onNetError(2, errMsg, code)
            })
    }

}
