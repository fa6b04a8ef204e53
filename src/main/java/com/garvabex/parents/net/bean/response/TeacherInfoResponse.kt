/*
 * Pairs a ClassInfo with a TeacherInfoInClass; only teacherInfo can be reassigned.
 */
package com.garvabex.parents.net.bean.response

data class TeacherInfoResponse(val classInfo: ClassInfo, var teacherInfo: TeacherInfoInClass)
