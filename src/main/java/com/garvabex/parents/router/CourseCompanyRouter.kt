/*
 * Opens "/course/course_company" with four required ids and an optional referContent string.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter

class CourseCompanyRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        params?.let {
            val withInt = ARouter.getInstance()
                .build("/course/course_company")
                .withInt("class_id", it["class_id"].toString().toInt())
                .withInt("course_id", it["course_id"].toString().toInt())
                .withInt("subject_id", it["subject_id"].toString().toInt())
                .withInt("unit_id", it["unit_id"].toString().toInt())

            // A missing or null referContent is sent as an empty string rather than being left
            // out.
            withInt.withString("referContent", if (it["referContent"] == null) "" else it["referContent"] as String)
                .navigation()
        }
    }
}
