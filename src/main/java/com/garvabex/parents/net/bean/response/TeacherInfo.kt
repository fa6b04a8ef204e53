/*
 * Serializable teacher image, name and tips, each defaulting to an empty string.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class TeacherInfo(
    val img: String = "",
    val name: String = "",
    val tips: String = ""
):Serializable
