/*
 * Opens "/online/hint" with no extras, but only when params is non-null; the map's contents are
 * never read.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter

class AssitHintRouter:CommonRouterAble(){
    override fun push(params: HashMap<String, Any>?) {
        params?.let {
            ARouter.getInstance()
                .build("/online/hint")
                .navigation()
        }
    }
}
