/*
 * Pairs three presenter requests (a paged circle list, templates and videos) with the view
 * callbacks that receive their results; the presenter answers each request by calling the matching
 * view method.
 */
package com.garvabex.parents.module.circle.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.ParentCircleListBean
import com.garvabex.parents.net.bean.response.SeriaTempleteBean
import com.garvabex.parents.net.bean.response.VideoResponse

interface ParentCircleContract {

    interface View : IBaseView {
        /**
         * Null is the default and means that the page held no items.
         */
        fun onGetCircleList(info: ParentCircleListBean? = null)

        fun onGetTempleteInfo(info: ArrayList<SeriaTempleteBean>?)

        fun onGetVideoList(bean: VideoResponse?)


    }

    /**
     * Api接口请求
     */
    interface Presenter : IPresenter {

        fun getCircleList(pageNum: Int, pageSize: Int)
        fun getTempleteInfo()
        fun getVideoList()

    }
}
