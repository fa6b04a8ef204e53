/*
 * Declares the parent-class View and Presenter. Recommended videos are requested by video id and
 * an optional user id, and point and browse requests are sent as PointRequest and BrowseRequest
 * objects.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.BrowseRequest
import com.garvabex.parents.net.bean.response.ParentClassData
import com.garvabex.parents.net.bean.response.PointRequest

interface ParentClassContract {
    interface View : IBaseView {
        fun onGetParentRecommendVideo(data: List<ParentClassData>?)

        /**
         * This callback and onBrowseComplete take no arguments, so no response data passes through
         * them.
         */
        fun onPointComplete()

        fun onBrowseComplete()
    }

    interface Presenter : IPresenter {
        fun getParentRecommendVideo(videoId: Int, userId: Int?)

        fun onPoint(request: PointRequest)

        fun onBrowse(request: BrowseRequest)
    }
}
