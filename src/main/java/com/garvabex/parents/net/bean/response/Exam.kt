package com.garvabex.parents.net.bean.response

/**
 * 验收状态(新)
 * @param examTotalCount 总题数
 * @param examUrl 验收URL
 * @param hasExam 是否有验收
 */
data class Exam(
    var examUrl: String,
    var hasExam: Boolean,
    var examTotalCount: Int
)
