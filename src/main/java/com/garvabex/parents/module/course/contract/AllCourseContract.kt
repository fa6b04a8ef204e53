/*
 * Pairs a parameterless getPurchaseCourse request, which returns nothing, with a View callback
 * that receives a non-null list of PurchaseBean that may still be empty.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.PurchaseBean

interface AllCourseContract {
    interface View : IBaseView {
        fun onGetPurchaseCourse(data: List<PurchaseBean>)
    }

    interface Presenter : IPresenter {
        fun getPurchaseCourse()
    }
}
