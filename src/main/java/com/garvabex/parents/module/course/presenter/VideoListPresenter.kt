/*
 * Sends a browse request and fetches the user's course description through apiService, passing
 * each reply through DataTransformUtil and reporting the result to the view. Failures go to
 * onNetError tagged 1 for browsing and 3 for the course description, so the view can tell them
 * apart.
 */
package com.garvabex.parents.module.course.presenter

import com.garvabex.parents.module.course.contract.VideoListContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.response.BrowseRequest
import com.garvabex.parents.rx.DataTransformUtil

class VideoListPresenter : BasePresenter<VideoListContract.View>(), VideoListContract.Presenter {

    override fun onBrowse(request: BrowseRequest) {
        val browseObservable = DataTransformUtil.transformData(apiService.browseVideo(request))
        addDisposable(browseObservable, { view.onBrowseComplete() }, { errMsg, errCode ->
            view.onNetError(1, errMsg, errCode)
        })
    }

    override fun onGetCourseDesc() {
        val getCourseObservable = DataTransformUtil.transformData(apiService.getUserCourseDesc())
        // it.get() unwraps the transformed reply before it goes to the view, while the browse call
        // above ignores its result and only signals completion.
        addDisposable(getCourseObservable, { view.onGetCourseDescComplete(it.get()) }, { errMsg, errCode ->
            view.onNetError(3, errMsg, errCode)
        })
    }
}
