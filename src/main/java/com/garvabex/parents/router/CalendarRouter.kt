/*
 * Opens "/course/calendar" whenever params is non-null, adding subjectGroupBeans only if that key
 * exists.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

class CalendarRouter : CommonRouterAble(){
    override fun push(params: HashMap<String, Any>?) {
        params?.run {
            val build = ARouter.getInstance().build("/course/calendar")
            // Because of the nullable cast, a key present with a null value is still accepted, but
            // a non-null value that is not Serializable throws before navigation.
            if (this.containsKey("subjectGroupBeans")) {
                build.withSerializable(
                    "subjectGroupBeans",
                    this["subjectGroupBeans"] as Serializable?
                )
            }
            build.navigation()
        }
    }
}
