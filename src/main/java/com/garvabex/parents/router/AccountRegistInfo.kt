/*
 * Opens "/account/regist_info" with phoneCtime and wxCtime as Longs and phone as a String. A null
 * map opens nothing, and a missing or mistyped value makes its cast throw before navigation.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter

class AccountRegistInfo:CommonRouterAble(){
    override fun push(params: HashMap<String, Any>?) {
        params?.let {
            ARouter.getInstance()
                .build("/account/regist_info")
                .withLong("phoneCtime", it["phoneCtime"] as Long)
                .withLong("wxCtime", it["wxCtime"] as Long)
                .withString("phone", it["phone"] as String)
                .navigation()
        }
    }
}
