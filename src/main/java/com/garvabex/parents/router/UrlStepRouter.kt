/*
 * Pushes the router that RouterEnter.build returned, using parameters built from the original path
 * and the caller's params according to the router's type.
 */
package com.garvabex.parents.router

import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.getQuerys
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.param.WebCommonParam
import org.json.JSONObject

/**
 * 统一跳转目的地的业务设置
 */
class UrlStepRouter {
    companion object {
        const val WEB_COMMON_KEY = "web_common_key"
        const val WEB_STATISTIC_KEY = "statistic_params_key"
        const val VIDEO_TITLE_KEY = "video_title_key"
        /**
         * Web and video routers get a fresh map built from path and the reserved keys.
         * IllegalRouter returns without pushing, which is what ends mini-program links and unknown
         * paths. The online-service router always gets the empty map, after the statistics(...)
         * call. Other routers take the query values of a poster-in-app link first, else the
         * caller's params if there are any, else the empty map pushed at the end.
         */
        fun pageStep(routable: RouterAble, path: String, params: HashMap<String, Any>, isShareFlag: Boolean = false) {
            val param = HashMap<String, Any>()
            when (routable) {
                is WebRouter -> {
                    if (params.containsKey(WEB_COMMON_KEY)) {
                        param.put("commonParams", params[WEB_COMMON_KEY]!!)
                    } else {
                        // When no common param is supplied, one is built from the path and
                        // isShareFlag, which defaults to false.
                        param.put("commonParams", WebCommonParam(path, isShareFlag))
                    }
                    if (params.containsKey(WEB_STATISTIC_KEY)) {
                        param.put("statisticParams", params[WEB_STATISTIC_KEY]!!)
                    }
                }
                is VideoRouter -> {
                    param.put("videoPath", path)
                    val title = params[VIDEO_TITLE_KEY]
                    if (title is String) {
                        param.put("videoTitle", title)
                    } else {
                        // A missing title, or one that is not a String, falls back to this default
                        // caption.
                        param.put("videoTitle", "视频详情")
                    }

                }
                is OnLineServiceRouter -> {
                    AppParamsImpl.get().a.statistics(EventParamEnum.FAMILY_CLICK_COURSE_CONSULTANT.eventName, JSONObject())
                }
                is IllegalRouter -> {
                    return
                }

                else -> {
                    //需要传参的内部页面跳转，通过url上传递参数
                    if (path.contains("webview-parent/posterinapp?")) {
                        routable.push(path.getQuerys())
                        return
                    }

                    //其它类型的页面直接使用外面的传来的数据进行传值
                    if (params.size > 0) {
                        routable.push(params)
                        return
                    }
                }
            }
            routable.push(param)
        }

    }
}
