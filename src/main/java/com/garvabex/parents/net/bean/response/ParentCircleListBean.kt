/*
 * Holds one page of CircleBean entries with paging counters; list defaults to null.
 */
package com.garvabex.parents.net.bean.response

import java.util.ArrayList

data class ParentCircleListBean(
    val pageNum: Int,
    val current: Int,
    val pageSize: Int,
    val total: Int,
    val list: ArrayList<CircleBean>? = null
)
