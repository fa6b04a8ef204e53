/*
 * Opens /web/details with up to three optional serializable parameter objects, each copied only
 * when its key is in the map.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.param.WebShareParams
import com.garvabex.parents.net.bean.param.WebStatisticParams

class WebRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        // Built outside params?.run, so a null map still navigates, only without extras.
        val postcard = ARouter.getInstance().build("/web/details")
        params?.run {
            if(containsKey("commonParams")){
                // A present key must hold the matching type; a null value or a WebShareParams here
                // fails the cast and throws.
                postcard.withSerializable("commonParams", this["commonParams"] as WebCommonParam)
            }
            if(containsKey("shareParams")){
                postcard.withSerializable("shareParams", this["shareParams"] as WebShareParams)
            }
            if(containsKey("statisticParams")){
                postcard.withSerializable("statisticParams", this["statisticParams"] as WebStatisticParams)
            }
        }

        postcard.navigation()
    }
}
