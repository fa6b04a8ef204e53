package com.garvabex.parents.router

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.callback.NavigationCallback

/**
 * A navigation target built by RouterEnter; push starts it with the given params.
 */
interface RouterAble {
    fun push(params: HashMap<String, Any>?)
    fun push(activity: AppCompatActivity, requestCode: Int, params: HashMap<String, Any>?)
    fun push(activity: AppCompatActivity, callback: NavigationCallback, params: HashMap<String, Any>?)
    fun push(activity: AppCompatActivity, requestCode: Int, callback: NavigationCallback, params: HashMap<String, Any>?)
}
