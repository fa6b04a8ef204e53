/*
 * Starts /child/profile/mod_name for a result, passing the name entry as a String extra; a null
 * params map skips navigation.
 */
package com.garvabex.parents.router

import android.text.SpannableString
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import java.util.HashMap

class ModChildNameRouter : RouterAbleWithResult() {
    override fun push(activity: AppCompatActivity, requestCode: Int, params: HashMap<String, Any>?) {
        params?.run {
            ARouter.getInstance()
                .build("/child/profile/mod_name")
                .withString("name", if (params["name"] is SpannableString) {
                    params["name"].toString()
                } else {
                    params["name"] as String
                })
                .navigation(activity, requestCode)
        }
    }
}
