/*
 * Opens "/order/course_info" with orderNumber, courseName and courseOrderInfoSer, all of them
 * required. A null map skips navigation, while a missing or mistyped value makes its cast throw.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

class CourseInfoRouter:CommonRouterAble(){
    override fun push(params: HashMap<String, Any>?) {
        params?.let {
            ARouter.getInstance()
                .build("/order/course_info")
                .withString("orderNumber", it["orderNumber"] as String)
                .withString("courseName", it["courseName"] as String)
                .withSerializable(
                    "courseOrderInfoSer",
                    it["courseOrderInfoSer"] as Serializable
                )
                .navigation()
        }
    }
}
