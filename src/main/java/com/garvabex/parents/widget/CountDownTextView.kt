/*
 * Shows a verification-code button label that, once startCountDown is called, turns itself off,
 * shows the remaining count in grey and then comes back as an enabled orange label. Each
 * constructor builds a CountDownHelper with 59 before initView sets the starting text, colour and
 * size. startCountDown passes three lambdas to the helper: one disables the view, one writes
 * lastTime into the label, and one restores it. The helper is disposed when the view leaves its
 * window.
 */
package com.garvabex.parents.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.garvabex.parents.R
import com.garvabex.parents.utils.CountDownHelper

/**
 *  倒计时控件
 *
 */
class CountDownTextView : AppCompatTextView {

    private var timeUtils: CountDownHelper

    constructor(context: Context) : super(context) {
        timeUtils = CountDownHelper(59)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        timeUtils = CountDownHelper(59)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        timeUtils = CountDownHelper(59)
        initView()
    }

    fun initView() {
        setTextColor(resources.getColor(R.color.color_FF8134))
        text = resources.getString(R.string.btn_get_verify)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    }

    fun startCountDown() {
        // The first lambda clears both isClickable and isEnabled, so taps are ignored while the
        // count runs.
        timeUtils.start({
            isClickable = false
            isEnabled = false
        }, { lastTime ->
            text = resources.getString(R.string.btn_get_verify_again) + "($lastTime)"
            setTextColor(ContextCompat.getColor(context, R.color.color_cccccc))
        }) {
            // Resets the text, the orange colour and both click flags, so the view can start a new
            // countdown.
            text = resources.getString(R.string.btn_get_verify_again)
            setTextColor(ContextCompat.getColor(context, R.color.color_FF8134))
            isClickable = true
            isEnabled = true
        }
    }

    override fun onDetachedFromWindow() {
        // Disposing before super detaches ties the helper's lifetime to the view's time in the
        // window.
        timeUtils.dispose()
        super.onDetachedFromWindow()
    }

}
