/*
 * A compound text-input view whose clear icon shows only while the field both has text and has
 * focus, and tapping the icon empties the field. Visibility is recomputed on two triggers, text
 * changes and focus changes, and both check clearEnable first. Setting clearEnable to false
 * therefore leaves the icon in whatever state it last had.
 */
package com.garvabex.parents.module.guide.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R

class GuideEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * When false, neither listener touches the icon, so its visibility no longer follows the
     * field.
     */
    var clearEnable = true

    init {
        inflate(context, R.layout.view_guide_edit, this)
        findViewById<EditText>(R.id.guide_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (clearEnable)
                    // INVISIBLE rather than GONE keeps the icon's space, so the layout does not
                    // shift as it toggles.
                    findViewById<ImageView>(R.id.iv_clear).visibility =
                        if (findViewById<EditText>(R.id.guide_edit).length() > 0 && findViewById<EditText>(R.id.guide_edit).isFocused)
                            View.VISIBLE
                        else
                            View.INVISIBLE
            }
        })
        findViewById<EditText>(R.id.guide_edit).onFocusChangeListener =
            OnFocusChangeListener { v, hasFocus ->
                if (clearEnable)
                    findViewById<ImageView>(R.id.iv_clear).visibility =
                        if (findViewById<EditText>(R.id.guide_edit).length() > 0 && hasFocus) View.VISIBLE else View.INVISIBLE
            }
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Clearing the text fires afterTextChanged, which sees length 0 and hides the
                // icon.
                findViewById<EditText>(R.id.guide_edit).setText("")
                HTAutoTrackHelper.trackViewOnClick(v)
            }
        })
    }


}
