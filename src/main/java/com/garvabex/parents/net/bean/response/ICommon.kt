package com.garvabex.parents.net.bean.response

/** Marker for the beans that share one course list (purchased courses, pool orders). */
interface ICommon

/** A list item that tells its kind through [dataType]. */
interface ICommons {
    val dataType: Int
}
