/*
 * Opens the /app/login_push screen through ARouter, using the given activity as the navigation
 * context; params are ignored.
 */
package com.garvabex.parents.router

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.R
import java.util.HashMap

class LoginPushActivityRouter(val activity: AppCompatActivity?) : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        val postcard = ARouter.getInstance().build("/app/login_push")

        // The transition is set on the postcard before navigation() starts the screen.
        postcard.withTransition(R.anim.dialog_enter_from_down,
            R.anim.dialog_exit_from_up)

        postcard.navigation(activity)
    }

}
