/*
 * Mutable data holder grouping integer class, course, unit, chapter and item values.
 */
package com.garvabex.parents.module.im.bean

data class LearningInfo(
    var classId: Int,
    var courseId: Int,
    var courseLevel: Int,
    var unitId: Int,
    var unitSequence: Int,
    var chapterId: Int,
    var itemId: Int
)
