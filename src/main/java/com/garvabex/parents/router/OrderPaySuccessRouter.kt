/*
 * Opens /order/sign_up_success carrying orderNumber as a String extra, which must be present and a
 * String. Nothing happens when params is null.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import java.util.HashMap

class OrderPaySuccessRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        /**
         * 报名成功
         */
        params?.run {
            ARouter.getInstance()
                .build("/order/sign_up_success")
                .withString("orderNumber", params["orderNumber"] as String)
                .navigation()
        }
    }
}
