/*
 * Opens the /course/video_list route, passing the parcelable list under videoPathList and the Int
 * start position under videoScrollPosition from the params map.
 */
package com.garvabex.parents.router

import android.os.Parcelable
import com.alibaba.android.arouter.launcher.ARouter

class VideoListRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        // A null map skips navigation; a missing key or wrongly typed value fails its cast and
        // throws.
        params?.run {
            ARouter.getInstance().build("/course/video_list")
                    .withParcelableArrayList("videoPathList", this["videoPathList"] as ArrayList<out Parcelable>)
                    .withInt("videoScrollPosition", this["videoScrollPosition"] as Int)
                    .navigation()
        }

    }
}
