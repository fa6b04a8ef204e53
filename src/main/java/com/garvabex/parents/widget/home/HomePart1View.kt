package com.garvabex.parents.widget.home

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.garvabex.parents.widget.banner.BannerView

/** Home section 1: the banner, as wide as the screen less margins, at a 1:0.4 height. */
class HomePart1View @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : FrameLayout(context!!, attrs) {

    val banner: BannerView<Any> = BannerView(context)

    init {
        val margin = (15 * resources.displayMetrics.density).toInt()
        val height = (resources.displayMetrics.widthPixels - 2 * margin) * 2 / 5
        addView(banner, LayoutParams(LayoutParams.MATCH_PARENT, height).apply { setMargins(margin, margin, margin, 0) })
    }
}
