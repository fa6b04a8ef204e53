package com.garvabex.parents.net.bean.request

/**
 * 科目id -
 * 模版id -
 * 课程id -
 * 课时id -
 * **/
data class SeriesRecordRequest(
    val userId: Int,
    val subjectId: Int,
    val templateId: Int,
    val demandId: Int,
    val courseId: Int,
    val unitId: Int,
    val courseLevel: Int,
    val unitSequence: Int
)
