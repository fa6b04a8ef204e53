/*
 * Each api call becomes a transformed observable, which is registered with addDisposable along
 * with a success handler and an error handler, and the result is forwarded to the attached view.
 * Success handlers collapse empty responses to null, so the view gets one no-data signal; every
 * failure goes to onNetError with its message and code.
 */
package com.garvabex.parents.module.circle.presenter

import com.garvabex.parents.module.circle.contract.ParentCircleContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.response.ParentCircleListBean
import com.garvabex.parents.net.bean.response.SeriaTempleteBean
import com.garvabex.parents.net.bean.response.VideoResponse
import com.garvabex.parents.rx.DataTransformUtil

class ParentCirclePresenter : BasePresenter<ParentCircleContract.View>(), ParentCircleContract.Presenter {
    override fun getCircleList(pageNum: Int, pageSize: Int) {
        val observable = DataTransformUtil.transformData<ParentCircleListBean>(this.apiService.getCircleList(pageNum,pageSize))
        // The bean is forwarded only if it is present and its list is non-null and non-empty; a
        // page with zero items therefore reaches the view as null, the same as a missing body.
        this.addDisposable(observable, { parentCircleListBean ->
            if (parentCircleListBean.get() != null && parentCircleListBean.get().list != null && parentCircleListBean.get().list!!.size > 0)
            view.onGetCircleList(parentCircleListBean.get())
            else
                view.onGetCircleList(null)
        }, { errMsg, errCode -> view.onNetError(1, errMsg, errCode) })
    }

    override fun getVideoList() {
        val observable = DataTransformUtil.transformData<VideoResponse>(this.apiService.getVideoList())
        this.addDisposable(observable, { videoResponseOptional ->
            if (videoResponseOptional.isEmpty()) {
                view.onGetVideoList(null)
            } else
            view.onGetVideoList(videoResponseOptional.get())
        }, { errMsg, errCode -> view.onNetError(1, errMsg, errCode) })
    }

    override fun getTempleteInfo() {
        val observable = DataTransformUtil.transformData(apiService.getSeriaTemplete())
        addDisposable(observable, { seriaTempleteBeans ->
            if (!seriaTempleteBeans.isEmpty()) {
                val arrayList = arrayListOf<SeriaTempleteBean>()
                for (templeteBean in seriaTempleteBeans.get()) {
                    if (templeteBean.isHold) {
                        arrayList.add(templeteBean)
                    }
                }
                view.onGetTempleteInfo(arrayList)
            } else {
                view.onGetTempleteInfo(null)
            }
        }, { errMsg, errCode -> view.onNetError(1, errMsg, errCode) })
    }
}
