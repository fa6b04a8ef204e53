/*
 * Serializable teacher id, nickname and avatar URL, all mutable and required.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class TeacherInfoInClass(var id:Int,var nickname:String,var avatarUrl:String):Serializable
