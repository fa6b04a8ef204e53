/*
 * Opens whatever ARouter path it was constructed with, adding no extras and ignoring params
 * entirely.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter

class CommonRouter(val path:String):CommonRouterAble(){
    override fun push(params: HashMap<String, Any>?) {
        ARouter
            .getInstance()
            .build(path)
            .navigation()
    }
}
