/*
 * Holds a permission's title and description, both defaulting to empty.
 */
package com.garvabex.parents.base.permission

data class PermissionBean(
    val title: String = "",
    val desc: String = ""
)
