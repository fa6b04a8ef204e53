/*
 * Serializable prompt record; all eight fields are nullable vars, so each may be absent or
 * reassigned.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class Prompt(
    var id: Long?,
    var projectId: Int?,
    var tutorId: Int?,
    var deleted: Int?,
    var contentType: String?,
    var info: String?,
    var type: String?,
    var description: String?
) : Serializable
