/*
 * Mutable data class holding a group id, name and custom content.
 */
package com.garvabex.parents.net.bean.response

data class Group(
	var groupId: Int,
	var groupName: String,
	var customContent: String
)
