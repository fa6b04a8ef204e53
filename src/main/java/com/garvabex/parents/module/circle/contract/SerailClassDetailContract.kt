/*
 * Defines the detail screen's two round trips, fetching series detail for a subject and template
 * and submitting a series record, each answered by its own view callback.
 */
package com.garvabex.parents.module.circle.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.net.bean.response.SeriaClassDetailBean

class SerailClassDetailContract {

    interface View : IBaseView {

        fun onGetSerailDetail(info: SeriaClassDetailBean)
        fun onSubmitSeriesRecord(info: String)
    }

    /**
     * Api接口请求
     */
    interface Presenter : IPresenter {
        fun getSerialDetail(subjectId: Int, templateId: Int, getDetailInfo: Boolean)
        /**
         * When a caller omits userId, the current user's id is read from UserManager at call time;
         * overrides inherit this default and cannot redeclare it.
         */
        fun submitSeriesRecord(
                userId: Int = UserManager.getInstance().userId,
                subjectId: Int,
                templateId: Int,
                demandId: Int,
                courseId: Int,
                unitId: Int,
                courseLevel: Int,
                unitSequence: Int
        )
    }
}
