/*
 * Holds one course unit as a response bean, with progress, lock, schedule, homework and document
 * fields. Every constructor property has a default, so a unit can be built with no arguments. A
 * companion helper classifies units by their content type string.
 */
package com.garvabex.parents.net.bean.response

/**
 * Only locked and unitShowName are var, so these two can change after construction; all other
 * fields are fixed unless a new copy is made.
 */
data class NewUnit(
        val attendTime: Long = 0L,
        val avatar: String = "",
        val classId: Int = 0,
        val subjectId: Int = 0,
        val courseCategoryId: Int = 0,
        val complete: Boolean = false,
        val completeChapter: Int = 0,
        val completePercent: Int = 0,
        val description: String? = "",
        val id: Int = 0,
        val knowledge: String? = "",
        var locked: Boolean = false,
        val lockedDesc: String? = "",
        val name: String? = "",
        val openTime: Long = 0L,
        val pdf: String? = "",
        val totalChapter: Int = 0,
        val unitOrder: Int = 0,
        val isTeacher: Boolean = false,
        val isOrderPool: Boolean = false,
        val isUnActived: Boolean = false,
        val teacherName: String = "",
        val unitType: Int = 0,
        var unitShowName: MutableMap<String,String>? = null,
        val haveHomework: Boolean = false,
        val homeworkNum: Int = 0,
        val finishTime: Long = 0L,
        val mobilePdf: String = "",
        val officialIde: Long = 0L,
        val unitContentType: String = "",//硬件编程项目为 HARDWARE_PROJECT
        val templateId: Int = 0
) {
        companion object {
                /**
                 * Takes the raw type string rather than a NewUnit, so callers pass unitContentType
                 * themselves.
                 */
                fun isHardWareCourse(unitContentType:String): Boolean {
                        // Exact, case-sensitive match; the empty default gives false.
                        return "HARDWARE_PROJECT" == unitContentType
                }
        }
}
