/*
 * Calls sobot() on AppParamsImpl.get().a only when an activity was supplied, and otherwise shows a
 * toast. The activity only gates the call, and params are unused.
 */
package com.garvabex.parents.router

import android.app.Activity
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.utils.ToastUtil
import java.util.HashMap

class OnLineServiceRouter(val activity: Activity?) : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        if (activity == null) {
            ToastUtil.showToast("请传入对应的Activity 对象跳转系统设置页面")
        } else {
            AppParamsImpl.get().a.sobot()
        }
    }
}
