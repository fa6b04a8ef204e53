/*
 * Navigates to /course/video_info with the videoPath and videoTitle strings taken from the params
 * map.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter

class VideoRouter : CommonRouterAble() {

    override fun push(params: HashMap<String, Any>?) {
        // Null params means no navigation; both keys must hold String values or the cast throws.
        params?.run {
            ARouter.getInstance().build("/course/video_info")
                    .withString("videoPath", this["videoPath"] as String)
                    .withString("videoTitle", this["videoTitle"] as String)
                    .navigation()
        }
    }
}
