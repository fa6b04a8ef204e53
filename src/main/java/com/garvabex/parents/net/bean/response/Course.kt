package com.garvabex.parents.net.bean.response

/**
 * 包含日历课程和待完成课程
 */
data class Course(
    /** 日历课程数组 */
    val calendar: List<CalendarCourse>,
    /** 待完成课程数组 */
    val uncompleted: List<CalendarCourse>,
)
