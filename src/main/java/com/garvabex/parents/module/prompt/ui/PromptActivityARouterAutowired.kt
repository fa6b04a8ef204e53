/*
 * Copies intent extras into a PromptActivity: the serializable "chapter" into chapter, and the int
 * extras "unit_id", "course_id" and "class_id" into the matching id fields. Each int read falls
 * back to the field's current value, so a missing extra keeps 0. A target of any other type makes
 * the cast throw ClassCastException.
 */
package com.garvabex.parents.module.prompt.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.net.bean.response.ChapterInfo

class `PromptActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val name = "chapter"
        var substitute = target as PromptActivity
        // An absent extra leaves chapter null; a value of another type throws ClassCastException.
        substitute.chapter = substitute.getIntent().getSerializableExtra(name) as ChapterInfo?

        val name1 = "unit_id"
        substitute = target
        substitute.unitId = substitute.getIntent().getIntExtra(name1, substitute.unitId)

        val name2 = "course_id"
        substitute = target
        substitute.courseId = substitute.getIntent().getIntExtra(name2, substitute.courseId)

        val name3 = "class_id"
        substitute = target
        substitute.classId = substitute.getIntent().getIntExtra(name3, substitute.classId)

    }
}
