/*
 * Fetches the video list through DataTransformUtil.transformData and registers the observable with
 * addDisposable, which routes results to the view.
 */
package com.garvabex.parents.module.main

import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.rx.DataTransformUtil

class ParentClassPresenter : BasePresenter<ParentClassContract.View>(),
    ParentClassContract.Presenter {
    override fun onGetParentClassList() {
        val observable = DataTransformUtil.transformData(apiService.getVideoList())
        addDisposable(observable, { optional ->
            if (optional.isEmpty) {
                view.onGetParentClassSuccess(null)
            } else {
                view.onGetParentClassSuccess(optional.get())
            }
        }, { errMsg, errCode ->
            view.onNetError(1, errMsg, errCode)
        })
    }
}
