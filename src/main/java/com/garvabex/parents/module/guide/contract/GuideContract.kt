/*
 * Declares the guide screen's MVP pair: a view told when submitting profile info succeeds, and a
 * presenter that takes that info as a JSON object.
 */
package com.garvabex.parents.module.guide.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import org.json.JSONObject

interface GuideContract {
    interface View : IBaseView {
        /**
         * 完善信息成功
         */
        fun onUpdateInfoSuccess()

    }

    interface Presenter : IPresenter {
        /**
         * 完善信息
         */
        fun updateInfo(request:JSONObject)
    }
}
