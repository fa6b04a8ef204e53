/*
 * Describes a page to open by URL path, with optional share, routing and title settings.
 */
package com.garvabex.parents.net.bean.param

import java.io.Serializable

data class WebCommonParam(
        val urlPath: String,
        val shareFlag: Boolean = false,
        val routerRefer: Boolean = false,
        val title: String = "",
        var ishShowTitleBar : Boolean = true

        ) : Serializable
