package com.garvabex.parents.module.mine.ui

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.pattern.BaseStateTitleActivity

/**
 * Edits the child's real name. Opened for a result with the extra "name" (the current value) and
 * returns the new value under the same extra; MyChildActivity saves it.
 */
@Route(path = "/child/profile/mod_name")
open class ModChildNameActivity : BaseStateTitleActivity() {
    open val extraKey = "name"
    open val titleRes = R.string.guide_name
    open val hintRes = R.string.guide_name_hint

    override fun getTitleContent(): String = getString(titleRes)

    override fun getLayoutId(): Int = R.layout.activity_mod_child_name

    override fun initView() {
        val input = findViewById<EditText>(R.id.et_input)
        input.setHint(hintRes)
        input.setText(intent.getStringExtra(extraKey) ?: "")
        input.setSelection(input.length())
        DealDoubleClickHelper.click(findViewById(R.id.tv_save)) {
            val value = input.text.toString().trim()
            if (value.isEmpty()) {
                ToastUtil.showToast(getString(hintRes))
                return@click
            }
            setResult(Activity.RESULT_OK, Intent().putExtra(extraKey, value))
            finish()
        }
    }

    override fun initData() {
    }
}

/** Edits the child's nickname; extra and result "nickname". */
@Route(path = "/child/profile/mod_nickname")
class ModChildNickNameActivity : ModChildNameActivity() {
    override val extraKey = "nickname"
    override val titleRes = R.string.guide_nickname
    override val hintRes = R.string.guide_nickname_hint
}
