/*
 * Opens "/series/detail" and passes the "templete" entry on as a SeriaTempleteBean. A null params
 * map navigates nowhere, and a missing or null entry navigates without that extra.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.net.bean.response.SeriaTempleteBean

class SeriaClassDetailRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        params?.let {
            ARouter.getInstance()
                    .build("/series/detail")
                    .apply {
                        val templete = "templete"
                        it[templete]?.let {
                            val data = it as SeriaTempleteBean
                            withSerializable(templete, data)
                        }
                    }.navigation()
        }
    }
}
