/*
 * Copies intent extras into the public fields of CourseDetailsActivity when ARouter calls inject
 * with that activity. Each Int extra falls back to the field's current value when absent, so the
 * activity's declared default survives, while referContent has no fallback and becomes null when
 * its extra is missing.
 */
package com.garvabex.parents.module.course.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills the route fields of [CourseDetailsActivity] from its intent extras.
 */
class `CourseDetailsActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // The cast throws ClassCastException for any other target, including null.
        val substitute = target as com.garvabex.parents.module.course.ui.CourseDetailsActivity
        substitute.subjectId = substitute.intent.getIntExtra("subject_id", substitute.subjectId)
        
        substitute.courseId = substitute.intent.getIntExtra("course_id", substitute.courseId)
        
        substitute.unitId = substitute.intent.getIntExtra("unit_id", substitute.unitId)
        
        substitute.courseCategoryId = substitute.intent.getIntExtra("courseCategoryId", substitute.courseCategoryId)
        
        substitute.unitType = substitute.intent.getIntExtra("unit_type", substitute.unitType)

        substitute.referContent = substitute.intent.getStringExtra("referContent")
    }
}
