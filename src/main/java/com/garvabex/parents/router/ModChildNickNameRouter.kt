/*
 * Starts /child/profile/mod_nickname for a result, carrying the nickname entry as a String extra;
 * a null params map skips navigation.
 */
package com.garvabex.parents.router

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import java.util.HashMap

class ModChildNickNameRouter : RouterAbleWithResult() {

    override fun push(activity: AppCompatActivity, requestCode: Int, params: HashMap<String, Any>?) {
        params?.run {
            ARouter.getInstance()
                .build("/child/profile/mod_nickname")
                .withString("nickname", params["nickname"] as String)
                .navigation(activity, requestCode)
        }
    }

}
