package com.garvabex.parents.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/** The app's input field (an EditText with the default edit-text style). */
class CustomerEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr)
