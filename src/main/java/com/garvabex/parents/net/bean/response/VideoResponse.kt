/*
 * One page of a paged list, its entries typed as ParentClassData.
 */
package com.garvabex.parents.net.bean.response

data class VideoResponse(
    val pageNum: Int,
    val current: Int,
    val pageSize: Int,
    val total: Int,
    val list: List<ParentClassData>
)
