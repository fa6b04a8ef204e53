/*
 * Opens "/teacher/profile" with subject_id, course_id and class_id as Int extras, and does nothing
 * when params is null. All three entries are required. A missing entry becomes "null" and toInt()
 * throws NumberFormatException, as it does for text such as "3.0".
 */
package com.garvabex.parents.router

import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter

class TeacherInfoRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        params?.let {
            Log.e("devuser", "5")
            ARouter.getInstance()
                    .build("/teacher/profile")
                    .run {
                        val subject_id = "subject_id"
                        withInt(subject_id, it[subject_id].toString().toInt())
                        val course_id = "course_id"
                        withInt(course_id, it[course_id].toString().toInt())
                        withInt("class_id", it["class_id"].toString().toInt())

                    }.navigation()
        }
    }
}
