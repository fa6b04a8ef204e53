/*
 * Records a commit id and commit time with a reassignable total count.
 */
package com.garvabex.parents.net.bean.response

data class HomeworkCommitInfo(
    val id: Int,
    var totalCount: Int,
    val commitTime: Long
)
