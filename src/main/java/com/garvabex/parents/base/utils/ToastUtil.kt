/*
 * Thin wrappers that pass a text or string-resource message to HtToast, defaulting to a short
 * duration.
 */
package com.garvabex.parents.base.utils

import android.widget.Toast
import com.garvabex.parents.base.toast.HtToast

object ToastUtil {
    fun showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
        HtToast.show(message, duration)
    }

    fun showToast(messageRes: Int, duration: Int = Toast.LENGTH_SHORT) {
        HtToast.show(messageRes, duration)
    }

}
