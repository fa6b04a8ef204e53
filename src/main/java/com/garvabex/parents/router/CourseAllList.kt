/*
 * Opens "/course/all_list" with up to two Serializable extras, subjects and subjectGroupBeans, and
 * navigates whenever the map is non-null.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

class CourseAllList : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        params?.run {
            val build = ARouter
                .getInstance()
                .build("/course/all_list")

            // A key that is absent or mapped to null is skipped, so an empty map still navigates
            // with no extras. Each with* call adds to the same Postcard, so its result need not be
            // reassigned.
            this["subjects"]?.let {
                build.withSerializable(
                    "subjects",
                    it as Serializable
                )
            }

            this["subjectGroupBeans"]?.let {
                build.withSerializable(
                    "subjectGroupBeans",
                    it as Serializable
                )
            }
            build.navigation()
        }
    }
}
