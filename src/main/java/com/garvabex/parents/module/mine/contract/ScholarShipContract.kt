/*
 * Pairs a single scholarship fetch on the presenter with a view callback that receives the whole
 * ScholarShipBean on success.
 */
package com.garvabex.parents.module.mine.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.ScholarShipBean

interface ScholarShipContract {
    interface Presenter: IPresenter {
        fun getScholarShip()
    }

    interface View: IBaseView {
        fun onGetScholarShipSuccess(data: ScholarShipBean)
    }
}
