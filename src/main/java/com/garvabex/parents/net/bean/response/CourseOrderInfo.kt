/*
 * Serializable class-opening record pairing a term and class with its teacher.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class CourseOrderInfo(
        val classopenTime: Long,
        val termName: String,
        val classId: Int,
        val teacher: TInfo
        ): Serializable
