/*
 * Opens the "/user/share_poster" page through ARouter. Optional entries of the params map are
 * copied under the same keys, and the selected poster is always attached. Text values go through
 * toString(), while number values must already be Int.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.net.bean.response.PostText
import com.garvabex.parents.net.bean.response.Poster

class SharePoster : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        ARouter.getInstance()
            .build("/user/share_poster")
            .apply {
                params?.let {
                    if (it.containsKey("image_path")) {
                        withString("image_path", it["image_path"].toString())
                    }
                    if (it.containsKey("all_text_list")) {
                        // Only the check that the value is an ArrayList happens here. Because of
                        // type erasure, the PostText element type is not verified at this cast.
                        val allTextList = it["all_text_list"] as ArrayList<PostText>
                        withSerializable("all_text_list", allTextList)
                    }
                    if (it.containsKey("session")) {
                        withString("session", it["session"].toString())
                    }
                    if (it.containsKey("bridgeId")) {
                        withString("bridgeId", it["bridgeId"].toString())
                    }
                    if (it.containsKey("entrance")) {
                        withString("entrance", it["entrance"].toString())
                    }
                    if (it.containsKey("posterGroupId")) {
                        withString("posterGroupId", it["posterGroupId"].toString())
                    }
                    if (it.containsKey("title")) {
                        withString("title", it["title"].toString())
                    }
                    if (it.containsKey("imageWidth")) {
                        // These use as Int rather than toString().toInt(), so only a boxed Int
                        // passes. A Long, or the String "640", throws ClassCastException.
                        withInt("imageWidth", it["imageWidth"] as Int)
                    }
                    if (it.containsKey("imageHeight")) {
                        withInt("imageHeight", it["imageHeight"] as Int)
                    }
                    if (it.containsKey("activity_id")) {
                        withInt("activity_id", it["activity_id"] as Int)
                    }
                    if (it.containsKey("ab_tag")) {
                        withInt("ab_tag", it["ab_tag"] as Int)
                    }
                    if (it.containsKey("selectPosition")) {
                        withInt("selectPosition", it["selectPosition"] as Int)
                    }
                    if (it.containsKey("subjectId")) {
                        withInt("subjectId", it["subjectId"] as Int)
                    }
                    if (it.containsKey("posterStage")) {
                        withString("posterStage", it["posterStage"].toString())
                    }
                    // select_poster has no containsKey guard, unlike the entries above. A missing
                    // or null value makes the as Poster cast throw, so callers must always supply
                    // it. It is still skipped when params itself is null.
                    withSerializable("select_poster",it["select_poster"] as Poster)
                }
            }.navigation()
    }
}
