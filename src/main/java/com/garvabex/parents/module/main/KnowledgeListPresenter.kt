/*
 * Runs the knowledge list and browse requests through CoroutinePresenter's launchRequest, passing
 * each one an apiService call plus success, catch and finally blocks.
 */
package com.garvabex.parents.module.main

import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.module.presenter.CoroutinePresenter
import com.garvabex.parents.net.bean.response.BrowseRequest

class KnowledgeListPresenter : CoroutinePresenter<KnowledgeListContract.View>(), KnowledgeListContract.Presenter {

    override fun onGetKnowledgeList() {
        // A successful response goes to the view as-is, and it may be null. A failure goes to
        // onNetError with 1 first, then the message, code and error body JSON.
        launchRequest(
            {
                apiService.getKnowledgeList()
            }, successBlock = {
                view.onGetKnowledgeListSuccess(it)
            },
            catchBlock = {code,msg,errBodyJson->
                view.onNetError(1,msg,code,errBodyJson)

            },
            finallyBlock = {
                LogUtils.e("request finally")
            })
    }

    override fun onBrowse(request: BrowseRequest) {
        // Only completion reaches the view on success, and the browseArticle response is dropped.
        // Errors are handled the same way as in onGetKnowledgeList.
        launchRequest(
            {
                apiService.browseArticle(request)
            }, successBlock = {
                view.onBrowseComplete()
            },
            catchBlock = {code,msg,errBodyJson->
                view.onNetError(1,msg,code,errBodyJson)

            },
            finallyBlock = {
                LogUtils.e("request finally")
            })
    }
}
