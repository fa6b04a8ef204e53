/*
 * Common shape for course list items: an id, an optional name and a first-position flag.
 */
package com.garvabex.parents.net.bean.response

interface CourseItemBase {
    val id: Int

    val name: String?

    val isFirst: Boolean
}
