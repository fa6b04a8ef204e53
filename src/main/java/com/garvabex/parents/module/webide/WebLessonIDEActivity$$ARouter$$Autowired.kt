/*
 * Copies the launching intent's extras into a WebLessonIDEActivity's fields, using the same keys
 * the activity passes when it routes to the next lesson. The boolean and int fields keep their
 * current values when an extra is absent. The lesson and chapter fields become null when their
 * extras are absent.
 */
package com.garvabex.parents.module.webide

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.net.bean.response.ActivityClassBean
import com.garvabex.parents.net.bean.response.ChapterInfo

class `WebLessonIDEActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // inject accepts only a WebLessonIDEActivity; any other object makes this cast throw
        // ClassCastException.
        val substitute = `object` as WebLessonIDEActivity
        substitute.isChapterSkip = substitute.intent.getBooleanExtra(
            "isChapterSkip",
            substitute.isChapterSkip
        )
        substitute.isActivityLesson = substitute.intent.getBooleanExtra(
            "isActivityLesson",
            substitute.isActivityLesson
        )
        substitute.lesson = substitute.intent.getSerializableExtra(
            "lesson"
        ) as ActivityClassBean?
        substitute.chapter = substitute.intent.getSerializableExtra("chapter") as ChapterInfo?
        substitute.subjectId = substitute.intent.getIntExtra(
            "subjectId",
            substitute.subjectId
        )
    }
}
