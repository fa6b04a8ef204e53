package com.garvabex.parents.dialog

import android.content.Context
import android.view.MotionEvent
import android.widget.Button
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog

class UploadImageDialog(
        context: Context,
        private val onOpenCamera: () -> Unit,
        private val onOpenPhoto: () -> Unit,
        private val onCancel: () -> Unit = { }
) : BaseAlertDialog(context) {
    override fun initView() {

        findViewById<Button>(R.id.btn_camera).setOnClickListener {
            onOpenCamera()
            dismiss()
        }
        findViewById<Button>(R.id.btn_photo).setOnClickListener {
            onOpenPhoto()
            dismiss()
        }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            cancel()
            dismiss()

        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_img_upload_operate

    override fun isCancelOnTouchOutSide(): Boolean = true
    // This override runs the callback and then closes the dialog.
    override fun cancel() {
        onCancel()
        super.cancel()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The window fills the screen, so a touch on the dimmed area above the sheet lands here;
        // cancel() now closes the dialog on the first such touch.
        cancel()
        return super.onTouchEvent(event)
    }

}
