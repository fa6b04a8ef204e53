/*
 * Copies the launching Intent's extras into the public fields of a routed SharePosterActivity,
 * using the same keys that initView reads. inject casts its argument, so it must be given a
 * SharePosterActivity. A missing Int extra keeps the field's current value, while a missing string
 * or serializable extra sets the field to null.
 */
package com.garvabex.parents.module.poster.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.net.bean.response.PostText
import com.garvabex.parents.net.bean.response.Poster

class `SharePosterActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // Any object other than a SharePosterActivity throws ClassCastException here.
        val substitute = `object` as SharePosterActivity
        substitute.image_path = substitute.intent.getStringExtra("image_path")
        // The nullable casts turn a missing extra into null instead of throwing, unlike the
        // non-null casts in initView.
        substitute.select_poster = substitute.intent.getSerializableExtra("select_poster") as Poster?
        substitute.activity_id = substitute.intent.getIntExtra("activity_id", substitute.activity_id ?: 0)
        substitute.ab_tag = substitute.intent.getIntExtra("ab_tag", substitute.ab_tag ?: 0)
        @Suppress("UNCHECKED_CAST")
        substitute.all_text_list = substitute.intent.getSerializableExtra("all_text_list") as ArrayList<PostText>?
        substitute.session = substitute.intent.getStringExtra("session")
        substitute.bridgeId = substitute.intent.getStringExtra("bridgeId")
        substitute.entrance = substitute.intent.getStringExtra("entrance")
        substitute.posterGroupId = substitute.intent.getStringExtra("posterGroupId")
        substitute.title = substitute.intent.getStringExtra("title")
        // Non-null Int fields pass their current value as the default, so an absent extra leaves
        // them unchanged.
        substitute.imageWidth = substitute.intent.getIntExtra("imageWidth", substitute.imageWidth)
        substitute.imageHeight = substitute.intent.getIntExtra("imageHeight", substitute.imageHeight)
        substitute.selectPosition = substitute.intent.getIntExtra("selectPosition", substitute.selectPosition)
        substitute.subjectId = substitute.intent.getIntExtra("subjectId", substitute.subjectId)
        substitute.posterStage = substitute.intent.getStringExtra("posterStage");

    }
}
