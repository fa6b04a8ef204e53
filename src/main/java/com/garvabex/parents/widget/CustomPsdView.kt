/*
 * Provides a password field with a show/hide eye icon and a clear icon, plus an optional listener
 * told whether the text is empty. Each constructor calls initView, which adds the inflated
 * view_psd layout as the only child and wires up the text watcher and both icons. The other
 * methods read or change the same et_input_psd field inside that layout.
 */
package com.garvabex.parents.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R

/**
 *  密码输入控件
 *
 */
class CustomPsdView : LinearLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView()
    }

    /**
     * Inflated with no parent; initView attaches it with full-width, wrap-height params.
     */
    private val psdView by lazy { View.inflate(context, R.layout.view_psd, null) }

    /**
     * Starts false, so the field always begins masked; only the eye click changes it.
     */
    private var isShowPsd = false

    fun initView() {
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        addView(psdView, params)

        // Visible mode uses the bare visible-password variation; hidden mode combines the text
        // class with the password variation.
        psdView.findViewById<CustomerEditText>(R.id.et_input_psd).inputType =
            if (isShowPsd) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        psdView.findViewById<CustomerEditText>(R.id.et_input_psd).addTextChangedListener(object :
            TextWatcher {
            // Runs after every edit. The clear icon is shown only while there is text, and any
            // listener gets one empty or not-empty callback per edit.
            override fun afterTextChanged(s: Editable?) {
                psdView.findViewById<ImageView>(R.id.iv_clear_psd).visibility =
                    if (s.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                textChangeListener?.apply {
                    if (s.isNullOrEmpty()) {
                        onTextIsEmpty()
                    } else {
                        onTextIsNotEmpty()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Looks up iv_eye on this view rather than on psdView; that works because psdView is
        // already a child here.
        findViewById<ImageView>(R.id.iv_eye).setOnClickListener {
            isShowPsd = !isShowPsd
            psdView.findViewById<ImageView>(R.id.iv_eye)
                .setImageResource(if (isShowPsd) R.mipmap.open_eye else R.mipmap.close_eye)
            // inputType is set twice, and the final value follows isShowPsd after the toggle.
            psdView.findViewById<CustomerEditText>(R.id.et_input_psd).inputType =
                InputType.TYPE_TEXT_VARIATION_PASSWORD
            psdView.findViewById<CustomerEditText>(R.id.et_input_psd).inputType =
                if (isShowPsd) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            // Puts the cursor after the last character of the current text.
            psdView.findViewById<CustomerEditText>(R.id.et_input_psd)
                .setSelection(psdView.findViewById<CustomerEditText>(R.id.et_input_psd).text.toString().length)
            // Reports the click to the tracking helper after the view has been updated.
            HTAutoTrackHelper.trackViewOnClick(it)
        }

        psdView.findViewById<ImageView>(R.id.iv_clear_psd).setOnClickListener {
            // Clearing the text triggers afterTextChanged, which hides this icon and sends
            // onTextIsEmpty.
            psdView.findViewById<CustomerEditText>(R.id.et_input_psd).text.clear()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }

    fun psdInputIsEmpty(): Boolean {
        // Tests the untrimmed text, while getPsdContent trims. Input of three spaces is therefore
        // not empty here, yet getPsdContent returns "".
        return (psdView.findViewById<CustomerEditText>(R.id.et_input_psd).text.isEmpty())
    }

    fun getPsdContent(): String {
        return psdView.findViewById<CustomerEditText>(R.id.et_input_psd).text.toString().trim()
    }

    fun setPsdHintContent(hint: String) {
        psdView.findViewById<CustomerEditText>(R.id.et_input_psd).hint = hint
    }

    interface OnTextChangeListener {
        fun onTextIsEmpty()
        fun onTextIsNotEmpty()
    }

    /**
     * Holds only one listener; each setTextChangeListener call replaces the previous one.
     */
    private var textChangeListener: OnTextChangeListener? = null

    fun setTextChangeListener(textChangeListener: OnTextChangeListener) {
        this.textChangeListener = textChangeListener
    }
}
