/*
 * Holds a subject id and a course type id, both defaulting to zero.
 */
package com.garvabex.parents.net.bean.response

data class BuyInfoResponse (
    val subject_id:Int =0,
    val course_type_id:Int =0
)
