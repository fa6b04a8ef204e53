/*
 * Copies WebIDEActivity's launch Intent extras into its fields when ARouter injects. Int and
 * boolean extras fall back to the field's current value when missing. String and serializable
 * extras overwrite the field with null when missing. Several keys differ from the field names, for
 * example unit_id to unitId and courseSequence to currentCourseLevel.
 */
package com.garvabex.parents.module.webide

import android.annotation.SuppressLint
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.net.bean.response.ChapterInfo
import com.garvabex.parents.net.bean.response.TeacherInfoInClass

// ARouter finds this class by its name
class `WebIDEActivity$$ARouter$$Autowired` : ISyringe {

	private var serializationService: SerializationService? = null

	@SuppressLint("WrongConstant")
	override fun inject(target: Any) {
		serializationService = ARouter.getInstance().navigation(
			SerializationService::class.java
		)
        // Throws ClassCastException if ARouter passes a target that is not a WebIDEActivity.
        val substitute = target as WebIDEActivity
        // The nullable cast yields null when the extra is absent and throws if the extra has
        // another type.
        substitute.teacherInfo =
			substitute.intent.getSerializableExtra("teacherInfo") as TeacherInfoInClass?
		substitute.unitId = substitute.intent.getIntExtra(
			"unit_id", substitute.unitId
		)
		substitute.subjectId = substitute.intent.getIntExtra(
			"subjectId", substitute.subjectId
		)
		substitute.courseName = substitute.intent.getStringExtra(
			"courseName"
		)
		substitute.unitName = substitute.intent.getStringExtra(
			"unitName"
		)
		substitute.classId = substitute.intent.getIntExtra(
			"class_id", substitute.classId
		)
		substitute.currentUnitSequence = substitute.intent.getIntExtra(
			"unitSequence", substitute.currentUnitSequence
		)
		substitute.currentCourseLevel = substitute.intent.getIntExtra(
			"courseSequence", substitute.currentCourseLevel
		)
		substitute.courseId = substitute.intent.getIntExtra(
			"course_id", substitute.courseId
		)
		substitute.unit_type = substitute.intent.getIntExtra(
			"unit_type", substitute.unit_type
		)
		substitute.chapter =
			substitute.intent.getSerializableExtra("chapter") as ChapterInfo?
		substitute.isChapterSkip = substitute.intent.getBooleanExtra(
			"isChapterSkip", substitute.isChapterSkip
		)
	}

}
