/*
 * Fills CreatePosterActivity's router fields from its launch intent, using each field's annotated
 * name as the extra key. Integer extras fall back to the field's current value, so an absent one
 * keeps its initializer; absent string or serializable extras set the field to null.
 */
package com.garvabex.parents.module.poster.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.net.bean.response.PosterDetail

class CreatePosterActivityARouterAutowired : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * The target is cast to CreatePosterActivity, so this injector serves only that activity.
     */
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CreatePosterActivity
        substitute.posterDetail = substitute.intent.getSerializableExtra("posterDetail") as PosterDetail?
        substitute.currentPosterIndex = substitute.intent.getIntExtra("currentPosterIndex", substitute.currentPosterIndex)
        substitute.session = substitute.intent.getStringExtra("session")
        substitute.bridgeId = substitute.intent.getStringExtra("bridgeId")
        substitute.entrance = substitute.intent.getStringExtra("entrance")
        substitute.posterGroupId = substitute.intent.getStringExtra("posterGroupId")
        substitute.subjectId = substitute.intent.getIntExtra("subjectId", substitute.subjectId)
        substitute.posterStage = substitute.intent.getStringExtra("posterStage")
        substitute.ab_tag = substitute.intent.getIntExtra("ab_tag", substitute.ab_tag)
        substitute.selectPosition = substitute.intent.getIntExtra("selectPosition", substitute.selectPosition)
    }
}
