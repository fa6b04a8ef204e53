/*
 * Opens /course/course_report with three required IDs and up to three optional Int extras. Nothing
 * happens when params is null.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import java.util.HashMap

class ReportListRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        if (null != params) {
            val postcard = ARouter.getInstance().build("/course/course_report")
            // subject_id, course_id and unit_id are parsed from their text. A missing key gives
            // the text null, and toInt() then throws NumberFormatException.
            postcard.withInt("subject_id", params["subject_id"].toString().toInt())
            postcard.withInt("course_id", params["course_id"].toString().toInt())
            postcard.withInt("unit_id", params["unit_id"].toString().toInt())
            // The three optional values are cast straight to Int, so they must hold Int values,
            // not Strings. Only courseCategoryId also skips a key that maps to null.
            if (params.containsKey("courseCategoryId") && params["courseCategoryId"] != null) {
                postcard.withInt("courseCategoryId", params["courseCategoryId"] as Int)
            }
            if (params.containsKey("levelId")) {
                postcard.withInt("levelId", params["levelId"] as Int)
            }
            if (params.containsKey("templateId")) {
                postcard.withInt("templateId", params["templateId"] as Int)
            }
            postcard.navigation()
        }
    }

}
