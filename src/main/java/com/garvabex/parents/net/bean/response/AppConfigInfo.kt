/*
 * Serializable config response; each of its three fields defaults to empty or null.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class AppConfigInfo(
    val points_mall_show: String="",
    val profile_refer: ProfileRefer? = null,
    val learningSupport: List<LearningSupport>? = null
) : Serializable
