/*
 * Shows two term definitions with the term label in bold and the explanation in normal weight, and
 * a close icon that dismisses; a touch outside does not close it.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.widget.ImageView
import android.widget.TextView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog

/**
 *
 * @desc 章节练习中一些名词的描述
 *
 **/
class ChapterPracticeDescDialog(context: Context) : BaseAlertDialog(context) {
    override fun isCancelOnTouchOutSide(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_chapter_practice_desc
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { view ->
            dismiss()
            HTAutoTrackHelper.trackViewOnClick(view)
        }
        val desc1: SpannableStringBuilder = SpannableStringBuilder(
            "学习时长：学生第一次学习所有关卡的总耗时。"
        )
        val desc2: SpannableStringBuilder = SpannableStringBuilder(
            "实战练习：学生第一次练习测试题和代码关卡的总次数。"
        )
        // Each string begins with a four-character label and a full-width colon, so characters 0
        // to 5 are bold and everything from 5 to the end is normal. If a label changes length,
        // these offsets must change with it.
        desc1.setSpan(StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        desc1.setSpan(StyleSpan(Typeface.NORMAL), 5, desc1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        desc2.setSpan(StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        desc2.setSpan(StyleSpan(Typeface.NORMAL), 5, desc2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_desc1).text = desc1
        findViewById<TextView>(R.id.tv_desc2).text = desc2
    }


}
