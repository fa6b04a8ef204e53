/*
 * Fills a CourseReportListActivity's integer fields from its launch intent when ARouter injects
 * it. Each extra is read with the field's current value as the default, so an absent key leaves
 * the field as declared; for example, courseCategoryId stays 1.
 */
package com.garvabex.parents.module.course.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CourseReportListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        // This is looked up from ARouter on every inject call, before the target is cast.
        serializationService =
                ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if any other object is passed.
        val substitute = target as CourseReportListActivity
        substitute.subjectId = substitute.intent.getIntExtra("subject_id", substitute.subjectId)
        substitute.courseId = substitute.intent.getIntExtra("course_id", substitute.courseId)
        substitute.unitId = substitute.intent.getIntExtra("unit_id", substitute.unitId)
        substitute.courseCategoryId = substitute.intent.getIntExtra(
            "courseCategoryId",
            substitute.courseCategoryId
        )
        substitute.levelId = substitute.intent.getIntExtra("levelId", substitute.levelId)
        substitute.templateId = substitute.intent.getIntExtra("templateId", substitute.templateId)
    }
}
