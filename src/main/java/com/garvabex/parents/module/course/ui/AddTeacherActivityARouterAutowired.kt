/*
 * Copies the launching intent's int extras "subject_id", "course_id" and "class_id" into
 * AddTeacherActivity's matching fields. When an extra is absent, the field's current value is
 * passed as the default and is kept.
 */
package com.garvabex.parents.module.course.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AddTeacherActivity$$ARouter$$Autowired`:ISyringe{ 
    private var serializationService:SerializationService?=null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A null target or one of any other type fails this cast with an exception.
        val targetTemple = target as AddTeacherActivity
        targetTemple.subjectId = targetTemple.intent.getIntExtra("subject_id",targetTemple.subjectId)
        targetTemple.courseId = targetTemple.intent.getIntExtra("course_id",targetTemple.courseId)
        targetTemple.classId = targetTemple.intent.getIntExtra("class_id",targetTemple.classId)
    }
}
