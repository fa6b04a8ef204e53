/*
 * Copies launch-intent extras into the fields of a CourseDetailsActivityOld when ARouter calls
 * inject with that activity as its target. Integer extras fall back to the field's current value
 * when they are absent, while the two string extras become null when they are missing.
 */
package com.garvabex.parents.module.course.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CourseDetailsActivityOld$$ARouter$$Autowired` : ISyringe {

    // ARouter依赖
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // The cast throws ClassCastException if inject receives any other object.
        val substitute = target as CourseDetailsActivityOld

        // 单数字段
        substitute.subjectId = substitute.intent.getIntExtra("subject_id", substitute.subjectId)
        substitute.courseId = substitute.intent.getIntExtra("course_id", substitute.courseId)
        substitute.unitId = substitute.intent.getIntExtra("unit_id", substitute.unitId)
        // getStringExtra returns null for a missing key, so the "" default of referContent is
        // overwritten with null.
        substitute.referContent = substitute.intent.getStringExtra("referContent")
        substitute.courseCategoryId = substitute.intent.getIntExtra("courseCategoryId", substitute.courseCategoryId)
        substitute.templateId = substitute.intent.getIntExtra("templateId", substitute.templateId)
        substitute.levelId = substitute.intent.getIntExtra("levelId", substitute.levelId)
        substitute.unitShowName = substitute.intent.getStringExtra("unitShowName")
    }
}
