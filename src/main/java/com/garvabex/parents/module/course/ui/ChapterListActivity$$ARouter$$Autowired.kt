/*
 * Copies the intent extras into the matching fields of a ChapterListActivity passed in as target.
 * The "subject" and "course" extras are read as Serializable values, and "levelId" and
 * "templateId" are read as ints. If an int extra is missing, its field keeps its current value.
 */
package com.garvabex.parents.module.course.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChapterListActivity$$ARouter$$Autowired` : ISyringe {
    private lateinit var serializationService : SerializationService // 序列化注入
    override fun inject(target:Any) {
         serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        var substitute = target as ChapterListActivity
        substitute.subject = substitute.intent.getSerializableExtra("subject") 
         
        substitute.course = substitute.intent.getSerializableExtra("course") 
         
        // The field's own value serves as the default, so levelId and templateId stay 0 when the
        // extra is absent.
        substitute.levelId = substitute.intent.getIntExtra("levelId", substitute.levelId)
         
        substitute.templateId = substitute.intent.getIntExtra("templateId", substitute.templateId)
    }
}
