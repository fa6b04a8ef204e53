/*
 * Gives every router an empty body for the three activity-based push overloads, so subclasses only
 * need to implement push(params). No router in these files overrides those overloads, so a call
 * that passes a request code or NavigationCallback starts no navigation at all.
 */
package com.garvabex.parents.router

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.callback.NavigationCallback

abstract class CommonRouterAble : RouterAble {

    override fun push(
        activity: AppCompatActivity,
        requestCode: Int,
        params: HashMap<String, Any>?
    ) {
    }

    override fun push(
        activity: AppCompatActivity,
        callback: NavigationCallback,
        params: HashMap<String, Any>?
    ) {
    }

    override fun push(
        activity: AppCompatActivity,
        requestCode: Int,
        callback: NavigationCallback,
        params: HashMap<String, Any>?
    ) {
    }

}
