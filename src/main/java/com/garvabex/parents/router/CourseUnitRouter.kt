/*
 * Opens "/course/units" with a title plus subject_id and course_id parsed from their text.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter

class CourseUnitRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        params?.let {
            val withInt = ARouter.getInstance()
                .build("/course/units")
                .withString("title", it["title"] as String)

            // These calls add to the Postcard returned by build, so they reach navigation without
            // chaining. A missing id throws NumberFormatException.
            withInt.withInt("subject_id", it["subject_id"].toString().toInt())
            withInt.withInt("course_id", it["course_id"].toString().toInt())

            withInt.navigation()
        }
    }
}
