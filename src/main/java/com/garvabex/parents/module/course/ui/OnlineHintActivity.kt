/*
 * Builds a read-only text page once, in initView, from PromptHelper.currentUnlockPrompts. Nothing
 * is requested, so initData stays empty.
 */
package com.garvabex.parents.module.course.ui

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.R
import com.garvabex.parents.module.prompt.adapter.PromptHelper
import com.garvabex.parents.pattern.BaseStateTitleActivity

/** The learning hints unlocked so far in the current online class, one paragraph each. */
@Route(path = "/online/hint")
class OnlineHintActivity : BaseStateTitleActivity() {
    override fun getLayoutId() = R.layout.activity_text_hint
    override fun getTitleContent() = "学习提示"

    override fun initView() {
        // Each prompt gives its description, or its info when the description is null. A prompt
        // with neither, or with no prompt at all, is dropped by mapNotNull.
        val hints = PromptHelper.currentUnlockPrompts.mapNotNull { it.prompt?.description ?: it.prompt?.info }
        findViewById<TextView>(R.id.tv_hint_content).text =
            if (hints.isEmpty()) "暂时还没有解锁的学习提示" else hints.joinToString("\n\n")
    }

    override fun initData() {
    }
}
