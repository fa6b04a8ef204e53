/*
 * Opens "/lessons/series" through ARouter and passes the caller's "serialTemplateResponse" entry
 * as the "serialTemplate" extra. The nullable cast lets a null value through, but any value that
 * is not Serializable throws.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

class SeriaClassRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        ARouter.getInstance()
                .build("/lessons/series")
                .apply {
                    params?.let {
                        if (it.containsKey("serialTemplateResponse")) {
                            withSerializable("serialTemplate", it["serialTemplateResponse"] as Serializable?)
                        }
                    }
                }.navigation()
    }
}
