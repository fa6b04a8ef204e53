/*
 * Opens "/course/missed_sessions" with an optional courseCategoryId Int and a required
 * subjectGroupBean.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.net.bean.response.SubjectGroupBean
import java.io.Serializable

class CourseMissLessions : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        params?.run {
            val build = ARouter.getInstance()
                .build("/course/missed_sessions")

            // courseCategoryId is read only when its key exists, and then it must be a non-null
            // Int.
            if (this.containsKey("courseCategoryId")) {
                build.withInt("courseCategoryId", this["courseCategoryId"] as Int)
            }

            // The value must be a SubjectGroupBean, so a missing key fails the cast and no
            // navigation happens.
            build.withSerializable(
                "subjectGroupBean",
                this["subjectGroupBean"] as SubjectGroupBean as Serializable
            )
            build.navigation()
        }
    }
}
