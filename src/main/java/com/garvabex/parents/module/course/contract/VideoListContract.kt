/*
 * Declares the video list View and Presenter for a course description and a browse request.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.BrowseRequest
import com.garvabex.parents.net.bean.response.GetCourseBean

interface VideoListContract {
    interface View : IBaseView {
        fun onGetCourseDescComplete(bean: GetCourseBean)

        fun onBrowseComplete()
    }

    interface Presenter : IPresenter {
        /**
         * Named like a callback, but this is the presenter's parameterless request. Its result
         * type, GetCourseBean, appears only on the View callback.
         */
        fun onGetCourseDesc()

        fun onBrowse(request: BrowseRequest)

    }
}
