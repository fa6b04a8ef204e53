/*
 * Starts a phone action for the "tel" entry of params. When no activity was supplied, it shows a
 * toast and does nothing more.
 */
package com.garvabex.parents.router

import androidx.appcompat.app.AppCompatActivity
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.utils.ToastUtil

/**
 * 系统-电话本
 */
class SystemPhoneRouter(val activity: AppCompatActivity?) : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        if(activity == null){
            ToastUtil.showToast("请传入对应的Activity 对象跳转系统设置页面")
            return
        }
        params?.let {
            // A missing entry gives "tel:null", because toString() on a null value returns "null".
            val phoneUrl = "tel:" + it["tel"].toString()
            AppParamsImpl.get().a.phone(phoneUrl)
        }
    }
}
