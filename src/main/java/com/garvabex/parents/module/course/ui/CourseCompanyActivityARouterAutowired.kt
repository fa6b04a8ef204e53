/*
 * When ARouter injects into a CourseCompanyActivity, this copies its launching intent's extras
 * into the activity's autowired fields. The integer extras fall back to each field's current
 * value.
 */
package com.garvabex.parents.module.course.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CourseCompanyActivity$$ARouter$$Autowired` : ISyringe{

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CourseCompanyActivity
        substitute.classId = substitute.intent.getIntExtra("class_id", substitute.classId)
        substitute.subjectId = substitute.intent.getIntExtra("subject_id", substitute.subjectId)
        substitute.courseId = substitute.intent.getIntExtra("course_id", substitute.courseId)
        substitute.unitId = substitute.intent.getIntExtra("unit_id", substitute.unitId)
        // getStringExtra returns null when the extra is absent, replacing the field's "" default.
        substitute.referContent = substitute.intent.getStringExtra("referContent")
    }
}
