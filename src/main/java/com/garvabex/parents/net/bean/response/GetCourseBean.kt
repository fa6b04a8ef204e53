/*
 * Groups title, detail and url strings; each has a default, so any may be left out.
 */
package com.garvabex.parents.net.bean.response

data class GetCourseBean(
    val title:String= "",
    val detail:String= "",
    val url:String= ""
)
