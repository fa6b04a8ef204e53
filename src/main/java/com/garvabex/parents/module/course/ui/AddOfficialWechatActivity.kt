/*
 * Shows fixed text with the course name and time taken from the intent; there is no data to load.
 */
package com.garvabex.parents.module.course.ui

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.R
import com.garvabex.parents.pattern.BaseStateTitleActivity

/** Tells the parent to follow the official WeChat account for the course passed in. */
@Route(path = "/course/add_official_wxchat")
class AddOfficialWechatActivity : BaseStateTitleActivity() {
    override fun getLayoutId() = R.layout.activity_text_hint
    override fun getTitleContent() = "关注公众号"

    override fun initView() {
        // A missing extra prints as an empty value after its label instead of "null".
        findViewById<TextView>(R.id.tv_hint_content).text =
            "课程：${intent.getStringExtra("courseName") ?: ""}\n上课时间：${intent.getStringExtra("courseTime") ?: ""}\n\n" +
                    "在微信中搜索并关注官方公众号，开课提醒、学习报告会第一时间通知您。"
    }

    override fun initData() {
    }
}
