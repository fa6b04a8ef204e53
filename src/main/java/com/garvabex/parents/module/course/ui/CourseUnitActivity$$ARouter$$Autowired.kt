package com.garvabex.parents.module.course.ui

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * Injector in the shape ARouter's Autowired processor gives, for CourseUnitActivity's
 * subject_id, course_id and title extras; a missing extra leaves the field as it is.
 */
class `CourseUnitActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val activity = target as CourseUnitActivity
        activity.subjectId = activity.intent.getIntExtra("subject_id", activity.subjectId)
        activity.courseId = activity.intent.getIntExtra("course_id", activity.courseId)
        activity.courseName = activity.intent.getStringExtra("title") ?: activity.courseName
    }
}
