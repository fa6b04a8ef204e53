/*
 * Carries nullable path, query and response strings, each defaulting to null.
 */
package com.garvabex.parents.net.bean

import java.io.Serializable

data class WebModelInfo(
        val url_path: String? = null,
        val query: String? = null,
        val response: String? = null
) : CommInfo(), Serializable
