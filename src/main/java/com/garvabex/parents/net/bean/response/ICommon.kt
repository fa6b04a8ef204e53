package com.garvabex.parents.net.bean.response

/** The beans that share one course list (purchased courses, pool orders), each telling its row kind. */
interface ICommon {
    val itemType: Int
}

/** A list item that tells its kind through [dataType]. */
interface ICommons {
    val dataType: Int
}
