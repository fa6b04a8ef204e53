/*
 * Shows a centered toast from a custom layout with text and an optional image, reusing one Toast
 * object for the whole app. Each short and long helper routes into imageToast, which creates the
 * Toast lazily, inflates a fresh view on every call and shows it.
 */
package com.garvabex.parents.common.toast

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.example.base.R
import com.garvabex.parents.base.CommonKit

object ImageToast {
    private var imageToast: Toast? = null

    private fun initImageToast(): Toast? {
        if (imageToast == null) {
            imageToast = Toast(CommonKit.getApplication() as Context)
            imageToast!!.setGravity(Gravity.CENTER, 0, 0)
        }
        return imageToast
    }

    fun shortImageToast(message: Any) {
        imageToast(message, null, Toast.LENGTH_SHORT)
    }

    fun shortImageToast(message: Any, img: Int?) {
        imageToast(message, img, Toast.LENGTH_SHORT)
    }

    fun longImageToast(message: Any) {
        imageToast(message, null, Toast.LENGTH_LONG)
    }

    fun longImageToast(message: Any, img: Int?) {
        imageToast(message, img, Toast.LENGTH_LONG)
    }

    /**
     * Has no effect until the first toast has been shown, because the Toast is only created inside
     * imageToast.
     */
    fun setImageToastGravity(gravity: Int, xOffset: Int, yOffset: Int) {
        imageToast?.setGravity(gravity, xOffset, yOffset)
    }

    /**
     * message may be a String or an Int string resource id; any other type leaves the text as the
     * layout defines it.
     */
    fun imageToast(message: Any, img: Int?, duration: Int) {
        initImageToast()
        imageToast?.run {
            val baseView =
                LayoutInflater.from(CommonKit.getApplication() as Context)
                    .inflate(R.layout.image_toast, null)
            val toastText = baseView.findViewById<TextView>(R.id.toast_text)
            if (message is String) {
                toastText.text = message
            } else if (message is Int) {
                toastText.setText(message)
            }
            val toastImg = baseView.findViewById<ImageView>(R.id.toast_img)
            // With a null img, the image stays as the layout defines it.
            img?.run {
                toastImg.setImageResource(this)
            }
            view = baseView
            setDuration(duration)
            show()
        }
    }
}
