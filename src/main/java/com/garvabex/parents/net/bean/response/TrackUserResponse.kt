/*
 * Carries a response code, total size, page count and a nullable TrackData list; every field has a
 * default, and it is Serializable.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class TrackUserResponse(
  val code: String = "",
  val totalSize: Int = 0,
  val totalPage: Int = 0,
  val data: List<TrackData>? = null
): Serializable
