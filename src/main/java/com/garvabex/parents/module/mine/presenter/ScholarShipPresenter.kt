/*
 * Loads the scholarship data on each call and hands the view a ScholarShipBean, or forwards errors
 * to onNetError with 0.
 */
package com.garvabex.parents.module.mine.presenter

import com.garvabex.parents.module.mine.contract.ScholarShipContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.response.ScholarShipBean
import com.garvabex.parents.rx.DataTransformUtil

class ScholarShipPresenter : BasePresenter<ScholarShipContract.View>(), ScholarShipContract.Presenter {

    override fun getScholarShip() {
        addDisposable(DataTransformUtil.transformData(apiService.getScholarShip()), {
            // The unwrapped result is cast to ScholarShipBean before it reaches the view.
            view.onGetScholarShipSuccess(it.get() as ScholarShipBean)
        }, { errorMsg, errorCode ->
            view.onNetError(0, errorMsg, errorCode)
        })
    }

}
