/*
 * Lays out a title text, a divider and a subtitle text, and sizes their padding and margins as
 * fractions of the screen size once, at construction.
 */
package com.garvabex.parents.module.prompt.ui

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garvabex.parents.R

class PromptTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {
    init {
        initView()
        initSize()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_prompt_txt, this)
    }

    /**
     * Side padding is 4.8% of width, top 6.4% and bottom 8% of height. On 1000x2000px that gives
     * 48px sides, 128px top and 160px bottom.
     */
    private fun initSize() {
        val dm: DisplayMetrics = resources.displayMetrics
        findViewById<TextView>(R.id.prompt_txt).apply {
            setPadding(
                dm.widthPixels * 48 / 1000,//48px
                dm.heightPixels * 64 / 1000,
                dm.widthPixels * 48 / 1000,//48px
                dm.heightPixels * 8 / 100
            )
        }
        (findViewById<View>(R.id.prompt_txt_devider).layoutParams as LayoutParams).apply {
            // The divider is inset by the same 4.8% of width as the texts' side padding, so its
            // ends line up with the text edges.
            leftMargin = dm.widthPixels * 48 / 1000//48px
            rightMargin = dm.widthPixels * 48 / 1000//48px
        }
        findViewById<TextView>(R.id.prompt_subtxt).apply {
            setPadding(
                dm.widthPixels * 48 / 1000,//48px
                dm.heightPixels * 64 / 1000,
                dm.widthPixels * 48 / 1000,//48px
                dm.heightPixels * 8 / 100
            )
        }
    }
}
