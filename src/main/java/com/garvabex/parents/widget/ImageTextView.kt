/*
 * Configures a centred, clickable text view with a gap between the text and its compound
 * drawables.
 */
package com.garvabex.parents.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** Clickable centred label with its icon (android:drawableTop) above the text. */
class ImageTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        gravity = Gravity.CENTER
        // 6dp is converted to px and truncated, for example 18 px at density 3.
        compoundDrawablePadding = (6 * resources.displayMetrics.density).toInt()
        isClickable = true
    }
}
