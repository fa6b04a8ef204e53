/*
 * The presenter's single request is answered through onGetTempleteInfo, where null means that
 * nothing came back.
 */
package com.garvabex.parents.module.circle.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.SeriaTempleteBean

class SeriaClassContract {

    interface View : IBaseView {

        fun onGetTempleteInfo(info: ArrayList<SeriaTempleteBean>?)


    }

    /**
     * Api接口请求
     */
    interface Presenter : IPresenter {

        fun getTempleteInfo()

    }
}
