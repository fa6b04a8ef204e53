/*
 * Places one ParentCircleFragment in the content frame and does nothing else.
 */
package com.garvabex.parents.module.circle.ui

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.R
import com.garvabex.parents.base.constant.RouterConstant
import com.garvabex.parents.pattern.BaseNoStateActivity

/**
 * Hosts the parents' circle (RouterConstant.PATH_MAIN_CIRCLE); the fragment brings its own title bar.
 */
@Route(path = RouterConstant.PATH_MAIN_CIRCLE)
class ParentCircleActivity : BaseNoStateActivity() {

    override fun getLayoutId() = R.layout.content_frame

    override fun initView() {
        // When the activity is recreated, the fragment manager restores the earlier fragment, so a
        // new one is added only if the frame is empty.
        if (supportFragmentManager.findFragmentById(R.id.frame_content) == null) {
            supportFragmentManager.beginTransaction().add(R.id.frame_content, ParentCircleFragment.newInstance()).commit()
        }
    }

    override fun initData() {
    }
}
