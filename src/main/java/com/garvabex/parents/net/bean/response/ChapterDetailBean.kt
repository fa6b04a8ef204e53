/*
 * Wraps a list of chapter entries in one Serializable object.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class ChapterDetailBean(
    var chapters: List<ChapterInfo>
) : Serializable
