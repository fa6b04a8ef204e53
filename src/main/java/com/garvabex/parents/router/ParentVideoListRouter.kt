/*
 * Opens /video/parent_class with no extras; params are ignored, so any map or null gives the same
 * navigation.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import java.util.HashMap

class ParentVideoListRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {

        ARouter.getInstance().build("/video/parent_class").navigation()
    }

}
