/*
 * Declares the main screen contract. The presenter exposes six requests: main data, operation
 * info, message state, more parent classes, browse and customer config. The view gets the whole
 * MainBean list plus one setter per page section and callbacks for the other results.
 */
package com.garvabex.parents.module.main

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.ArticleData
import com.garvabex.parents.net.bean.response.BrowseRequest
import com.garvabex.parents.net.bean.response.Item
import com.garvabex.parents.net.bean.response.Item2
import com.garvabex.parents.net.bean.response.Item3
import com.garvabex.parents.net.bean.response.ItemCourseCompany
import com.garvabex.parents.net.bean.response.ItemCourseReport
import com.garvabex.parents.net.bean.response.ItemPreClass
import com.garvabex.parents.net.bean.response.MainBean
import com.garvabex.parents.net.bean.response.MessageData
import com.garvabex.parents.net.bean.response.MonthStarData
import com.garvabex.parents.net.bean.response.ParentClassData
import com.garvabex.parents.net.bean.response.PopBean
import com.garvabex.parents.net.bean.response.VideoResponse

interface MainContract {
    interface Presenter : IPresenter {
        fun getMainData()
        fun getOperationInfo()
        fun checkMessageState()
        fun getMoreParentClass()
        fun onBrowse(request: BrowseRequest)
        fun getCustomerConfigInfo()
    }

    interface View : IBaseView {
        /**
         * Takes the whole MainBean list. The setters below each take one section: parts 1 and 2
         * get only items, parts 3 to 7 and the month star and parent class setters get a title,
         * and the article, company and report setters get the MainBean itself.
         */
        fun onGetMainDataSuccess(data: List<MainBean>)
        fun setPart1Data(bannerData: List<Item>)
        fun setPart2Data(data: List<Item2>)
        /**
         * Parts 3 and 6 take a single item rather than a list, unlike parts 4, 5 and 7.
         */
        fun setPart3Data(title: String, data: Item)
        fun setPart4Data(title: String, data: List<Item>)
        fun setPart5Data(title: String, data: List<Item>)
        fun setPart6Data(title: String, data: Item3)
        fun setPart7Data(title: String, data: List<ItemPreClass>)
        fun setMonthStarData(title: String, data: List<MonthStarData>)
        fun setParentClassData(title: String, data: List<ParentClassData>)
        fun setArticleData(mainBean: MainBean, data: List<ArticleData>)
        fun setSurveyData(data: MainBean)
        /**
         * popBeanList is nullable, so an implementation must handle null as well as an empty list.
         */
        fun onGetOperationInfo(popBeanList: List<PopBean>?)
        fun onGetMessageSuccess(messageData: MessageData)
        /**
         * bean is nullable, the same as the VideoResponse passed to ParentClassContract's view.
         */
        fun onGetMoreParentClass(bean: VideoResponse?)
        fun onBrowseComplete()
        fun setCompanyData(mainBean: MainBean, data: List<ItemCourseCompany>)
        fun setReportData(mainBean: MainBean, data: ItemCourseReport)
    }
}
