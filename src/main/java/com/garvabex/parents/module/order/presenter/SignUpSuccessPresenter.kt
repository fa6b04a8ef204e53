/*
 * Loads data for the sign-up success screen through a single request wrapped by
 * DataTransformUtil.transformData and registered with addDisposable.
 */
package com.garvabex.parents.module.order.presenter

import com.garvabex.parents.module.order.contract.SignUpSuccessContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.rx.DataTransformUtil

/**
 * @Description: 报名成功
 */
class SignUpSuccessPresenter : BasePresenter<SignUpSuccessContract.View>(),
    SignUpSuccessContract.Presenter {

    override fun getTeacherInfo(orderNumber: String) {
        // Teacher info comes from the course order info endpoint, keyed by order number, and a
        // failure reports tag 1.
        addDisposable(DataTransformUtil.transformData(apiService.getCourseOrderInfo(orderNumber)), {
            view.onGetTeacherInfoSuccess(it.get())
        }, { errMsg, code ->
            view.onNetError(1, errMsg, code)
        })
    }

}
