/*
 * Shows a static screen whose one action is an image that launches a WeChat mini program at a
 * configured path. The launch call is wrapped by DealDoubleClickHelper.click, and there is no data
 * to load.
 */
package com.garvabex.parents.module.mine.ui

import android.widget.ImageView
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.pattern.BaseStateTitleActivity
import com.garvabex.parents.sdk.WXManager

class OneCentClassActivity : BaseStateTitleActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_one_cent
    }

    override fun getTitleContent(): String {
        return getString(R.string.title_one_cent)
    }

    override fun initView() {
        val ivJumpToWXMiniProgram: ImageView = findViewById(R.id.iv_open_mini_program)
        //0元领课按钮、打开小程序
        DealDoubleClickHelper.click(ivJumpToWXMiniProgram) {
            WXManager.launchMiniProgram(Constants.ConfigConstant.PATH_GIVE_LESSON_MINI_PROGRAM)
        }
    }

    /**
     * Left empty because the screen has nothing to fetch or bind beyond the click set up in
     * initView.
     */
    override fun initData() {
    }
}
