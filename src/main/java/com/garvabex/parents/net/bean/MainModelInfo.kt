/*
 * Carries nullable article, video and link values; data-class equality compares only these
 * constructor fields, not inherited CommInfo state.
 */
package com.garvabex.parents.net.bean

import java.io.Serializable

data class MainModelInfo(
        val article_id: Int? = null ,
        val video_id: Int? = null,
        val video_type: Int? = null,
        val url_path: String? = null,
        val index: Int? = null,
        val jumpUrl: String? = null
) : CommInfo(),Serializable
