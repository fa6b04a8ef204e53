/*
 * Carries nullable success, article, index and path values, each null when not supplied.
 */
package com.garvabex.parents.net.bean

import java.io.Serializable

data class MineModelInfo(
        val is_success: Boolean? = null,
        val articleId: Int? = null,
        val index: Int? = null,
        val urlPath: String? = null
) : CommInfo(), Serializable
