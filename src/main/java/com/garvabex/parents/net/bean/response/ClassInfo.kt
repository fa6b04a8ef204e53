package com.garvabex.parents.net.bean.response

/**
 * classId is an Int here, while CompanyBean carries classId as a String.
 */
data class ClassInfo(
    /** 班级 Id */
    var classId: Int,
    /** 班级 名称 */
    var className: String,
    /** 班级 classTeacherId */
    var counselorId: String
)
