/*
 * Serializable record of an id, a show time and a show category, all non-null strings.
 */
package com.garvabex.parents.net.bean.data

import java.io.Serializable

data class PopCache(
        val id: String,
        val showTime: String,
        val showCategory: String) : Serializable
