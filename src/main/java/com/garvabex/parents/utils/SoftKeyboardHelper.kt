package com.garvabex.parents.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Shows and hides the soft keyboard.
 */
object SoftKeyboardHelper {

    private fun imm(context: Context) = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** Hides the keyboard of the focused view, or of the window when nothing has focus. */
    fun hideSoftKeyboardOnAct(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        imm(activity).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideSoftKeyBoard(view: View, context: Context) {
        imm(context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Hides the keyboard opened for any of these fields. */
    fun hideSoftKeyboard(activity: Activity, editTexts: List<EditText>) {
        editTexts.forEach { imm(activity).hideSoftInputFromWindow(it.windowToken, 0) }
    }

    fun toggleSoftKeyboard(activity: Activity) {
        imm(activity).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }
}
