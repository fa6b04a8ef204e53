/*
 * Immutable record pairing a course group with a subject's number and name.
 */
package com.garvabex.parents.net.bean.response

data class TermBean (

    val courseGroup : Int,
    val courseSubject : Int,
    val courseSubjectName : String

)
