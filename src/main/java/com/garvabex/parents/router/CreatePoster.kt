/*
 * Opens "/user/create_poster" with a mix of optional and required extras read from the map.
 * posterDetail is added when non-null, and six other keys are added when present. String extras go
 * through toString, so a null value becomes the text "null". subjectId and currentPosterIndex are
 * required and read last, so a missing one throws after the optional extras are set but before
 * navigation.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.net.bean.response.PosterDetail
import java.io.Serializable

class CreatePoster : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        params?.let { map ->
            val stringRouter = ARouter.getInstance().build("/user/create_poster")

            map["posterDetail"]?.let {
                // The cast checks for PosterDetail first, so any other Serializable throws.
                stringRouter.withSerializable("posterDetail", it as PosterDetail as Serializable)
            }

            if (map.containsKey("session")){
                stringRouter.withString("session",map["session"].toString())
            }
            if (map.containsKey("bridgeId")){
                stringRouter.withString("bridgeId",map["bridgeId"].toString())
            }
            if (map.containsKey("posterGroupId")){
                stringRouter.withString("posterGroupId",map["posterGroupId"].toString())
            }
            if (map.containsKey("entrance")){
                stringRouter.withString("entrance",map["entrance"].toString())
            }
            if (map.containsKey("ab_tag")){
                // ab_tag and selectPosition must be boxed Ints; either key present with a null
                // value throws.
                stringRouter.withInt("ab_tag",map["ab_tag"] as Int)

            }
            if (map.containsKey("posterStage")){
                stringRouter.withString("posterStage",map["posterStage"].toString())

            }
            if (map.containsKey("selectPosition")){
                stringRouter.withInt("selectPosition",map["selectPosition"] as Int)

            }
            // subjectId must already be an Int, whereas currentPosterIndex accepts 2 or "2" alike.
            stringRouter.withInt("subjectId",map["subjectId"] as Int)
            stringRouter.withInt("currentPosterIndex",map["currentPosterIndex"].toString().toInt())
            stringRouter.navigation()
        }
    }
}
