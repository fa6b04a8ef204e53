/*
 * Opens /course/video_parent_classroom, handing over parentClassData as a Parcelable extra. The
 * value must be present and Parcelable or the cast throws; null params skip navigation.
 */
package com.garvabex.parents.router

import android.os.Parcelable
import com.alibaba.android.arouter.launcher.ARouter
import java.util.HashMap

/**
 * 家长课堂
 */
class ParentClassRoomRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        params?.run {
             ARouter.getInstance()
             .build("/course/video_parent_classroom")
             .withParcelable("parentClassData",params["parentClassData"] as Parcelable)
             .navigation()
        }
    }
}
