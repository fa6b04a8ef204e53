/*
 * A head view with an avatar image and a tip image, switched between boy and girl artwork and
 * between checked and unchecked variants.
 */
package com.garvabex.parents.module.guide.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import com.garvabex.parents.R

class GuideHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the last state passed to check.
     */
    var mChecked = false

    init {
        inflate(context, R.layout.view_guide_head, this)
    }

    /**
     * boy picks the artwork set and checkstate picks the variant, so check(true, false) shows
     * ic_girl_checked and ic_girl_tip_checked.
     */
    fun check(checkstate: Boolean, boy: Boolean) {
        mChecked = checkstate
        if (boy) {
            findViewById<ImageView>(R.id.ic_head)
                .setImageResource(if (mChecked) R.mipmap.ic_boy_checked else R.mipmap.ic_boy)
            findViewById<ImageView>(R.id.ic_tip)
                .setImageResource(
                    if (mChecked) R.mipmap.ic_boy_tip_checked else R.mipmap.ic_boy_tip
                )
        } else {
            findViewById<ImageView>(R.id.ic_head)
                .setImageResource(if (mChecked) R.mipmap.ic_girl_checked else R.mipmap.ic_girl)
            findViewById<ImageView>(R.id.ic_tip)
                .setImageResource(
                    if (mChecked) R.mipmap.ic_girl_tip_checked else R.mipmap.ic_girl_tip
                )
        }
    }
}
