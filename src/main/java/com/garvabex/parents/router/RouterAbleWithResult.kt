/*
 * Base for routers that start a screen for a result. It gives empty bodies to three RouterAble
 * push overloads, so subclasses override only the activity-and-requestCode one.
 */
package com.garvabex.parents.router

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import java.util.HashMap

abstract class RouterAbleWithResult : RouterAble {
    /**
     * Calling push(params) on a result router does not navigate anywhere.
     */
    override fun push(params: HashMap<String, Any>?) {
    }

    override fun push(activity: AppCompatActivity, requestCode: Int, callback: NavigationCallback, params: HashMap<String, Any>?) {
    }

    override fun push(activity: AppCompatActivity, callback: NavigationCallback, params: HashMap<String, Any>?) {
    }
}
