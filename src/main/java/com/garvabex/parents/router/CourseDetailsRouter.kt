/*
 * Opens a unit details page, choosing between "/unit/profile" and "/unit/profileold" from a
 * white-user flag. It then adds three required ids and several optional extras.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.base.user.PreferenceHelper

class CourseDetailsRouter : CommonRouterAble() {

    override fun push(params: HashMap<String, Any>?) {
        // The stored flag is delegated to PreferenceHelper with the key "is_white_user" and false.
        // It is consulted only when params lack that key.
        var whiteUser by PreferenceHelper("is_white_user", false)
        params?.run {

            // An explicit entry wins over the stored flag. For example, {"is_white_user": false}
            // with a stored true leads to "/unit/profileold".
            val isWhite = if (this.containsKey("is_white_user")) {
                this["is_white_user"] as Boolean
            } else {
                whiteUser
            }

            // subject_id, course_id and unit_id are parsed through toString().toInt(), so 12 and
            // "12" both give 12, and a missing id throws before navigation.
            val withInt = ARouter.getInstance()
                .build(if (isWhite) "/unit/profile" else "/unit/profileold")
                .withString("referContent", if (this["referContent"] == null) "" else this["referContent"] as String)
                .withInt("subject_id", this["subject_id"].toString().toInt())
            if (this.containsKey("courseCategoryId")) {
                withInt.withInt("courseCategoryId", this["courseCategoryId"].toString().toInt())
            }
            withInt
                .withInt("course_id", this["course_id"].toString().toInt())
                .withInt("unit_id", this["unit_id"].toString().toInt())

            if (this.containsKey("templateId")) {
                // A templateId key whose value is null is skipped, whereas levelId or unit_type
                // mapped to null parse the text "null" and throw.
                this["templateId"]?.toString()?.let {
                    withInt.withInt("templateId", it.toInt())
                }
            }
            if (this.containsKey("levelId")) {
                withInt.withInt("levelId", this["levelId"].toString().toInt())
            }
            if (this.containsKey("unitShowName")) {
                // A null unitShowName is passed through as a null string extra.
                withInt.withString("unitShowName", this["unitShowName"]?.toString())
            }
            if (this.containsKey("unit_type")) {
                withInt.withInt("unit_type", this["unit_type"].toString().toInt())
            }

            withInt.navigation()
        }
    }
}
