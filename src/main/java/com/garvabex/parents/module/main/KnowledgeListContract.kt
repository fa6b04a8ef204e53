/*
 * Declares the knowledge list contract: the presenter fetches the list and sends a BrowseRequest,
 * and the view receives a nullable KnowledgeBean or a bare browse-completion callback.
 */
package com.garvabex.parents.module.main

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.BrowseRequest
import com.garvabex.parents.net.bean.response.KnowledgeBean

interface KnowledgeListContract {
    interface Presenter : IPresenter {
        fun onGetKnowledgeList()
        fun onBrowse(request: BrowseRequest)
    }

    interface View : IBaseView {
        fun onGetKnowledgeListSuccess(bean: KnowledgeBean?)
        fun onBrowseComplete()
    }
}
