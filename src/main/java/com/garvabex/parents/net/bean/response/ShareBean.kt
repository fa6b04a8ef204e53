/*
 * Needs a title; callers may omit content and get its default.
 */
package com.garvabex.parents.net.bean.response

data class ShareBean(val title: String, val content: String = "")
