/*
 * Passes the "allCourseList" value to "/course/all_course" as a Serializable extra. A null map
 * skips navigation, and a missing or non-Serializable value throws on the cast.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

class AllCourseRouter:CommonRouterAble(){
    override fun push(params: HashMap<String, Any>?) {
        params?.let {
            ARouter.getInstance()
                .build("/course/all_course")
                .withSerializable(
                    "allCourseList",
                    it["allCourseList"] as Serializable
                )
                .navigation()
        }
    }
}
