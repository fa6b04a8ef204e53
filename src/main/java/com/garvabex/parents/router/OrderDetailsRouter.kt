/*
 * Opens /main/order_detail with orderNumber and orderType copied as String extras. Both must be
 * present Strings or the cast throws; null params skip navigation.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import java.util.HashMap

class OrderDetailsRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {

        params?.run {
            ARouter.getInstance()
                .build("/main/order_detail")
                .withString("orderNumber", params["orderNumber"] as String)
                .withString("orderType", params["orderType"] as String)
                .navigation()
        }
    }
}
