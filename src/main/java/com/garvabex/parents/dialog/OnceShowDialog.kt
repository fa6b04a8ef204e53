/*
 * Base for dialogs that show at most once per slot. show() reads the byte at index getType() of
 * CustomApplication.onceShowConfig, and only when it is 0 marks it 1 and shows the dialog.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.base.BaseAlertDialog

//只触发一次弹框
abstract class OnceShowDialog(context: Context) : BaseAlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    override fun show() {
        val type = getType()
        // Types outside 0..15 never show. For example, type 3 shows only while onceShowConfig[3]
        // is 0.
        if (type in 0..15 && CustomApplication.onceShowConfig[type].toInt() == 0) {
            // The array is reassigned to the property so that any setter on it runs with the
            // updated flag.
            CustomApplication.onceShowConfig =
                CustomApplication.onceShowConfig.apply { this[type] = 0x1.toByte() }
            super.show()
            // Clears these flags after the window exists, so it can take focus and the keyboard
            // requested in onCreate.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
    }

    /**
     * 用于标记是否弹出过,0~15
     */
    abstract fun getType(): Int
}
