/*
 * Opens the "/user/account" page through ARouter with no extras and ignores params, even a null
 * map.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter

class AccountRouter:CommonRouterAble(){
    override fun push(params: HashMap<String, Any>?) {
        ARouter.getInstance()
            .build("/user/account")
            .navigation()
    }
}
