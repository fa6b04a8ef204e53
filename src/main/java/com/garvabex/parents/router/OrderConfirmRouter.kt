/*
 * Opens /order/confirm with the params entry passed on as a String extra. Null params skip
 * navigation, and a missing or non-String entry throws.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import java.util.HashMap

class OrderConfirmRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {

        params?.run {
            ARouter.getInstance()
                .build("/order/confirm")
                .withString("params", params["params"] as String)
                .navigation()
        }
    }
}
