/*
 * Plain pair of integer values, one for the teacher and one for the student, and unlike its
 * neighbours it is not Serializable.
 */
package com.garvabex.parents.module.im.bean

data class OnlineStatus (
    /**
     * 教师是否在线
     */
    var teacher: Int,
    /**
     * 学生是否在线
     */
    var student: Int
)
