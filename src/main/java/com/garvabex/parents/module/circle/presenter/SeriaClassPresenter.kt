/*
 * Loads templates from the api through DataTransformUtil and addDisposable and hands the view only
 * the held ones; errors go to onNetError.
 */
package com.garvabex.parents.module.circle.presenter

import com.garvabex.parents.module.circle.contract.SeriaClassContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.response.SeriaTempleteBean
import com.garvabex.parents.rx.DataTransformUtil

class SeriaClassPresenter : BasePresenter<SeriaClassContract.View>(), SeriaClassContract.Presenter {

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
