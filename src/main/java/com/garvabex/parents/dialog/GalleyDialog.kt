/*
 * Chooser with camera, gallery and cancel buttons that plays a custom window animation. Camera and
 * gallery run their callback and then dismiss, cancel only dismisses, and outside touch does not
 * close it.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.widget.Button
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog

class GalleyDialog(
    context: Context,
    private val onGalleyAction: () -> Unit,
    private val onPhotoGraph: () -> Unit
) : BaseAlertDialog(context) {
    override fun getLayoutId() = R.layout.dialog_gralley

    override fun getCustomerAnimStyle()= R.style.dialog_Animation

    override fun initView() {
        //拍照
        findViewById<Button>(R.id.btn_photo)?.setOnClickListener {
            onPhotoGraph()
            dismiss()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        //相册
        findViewById<Button>(R.id.btn_gallery)?.setOnClickListener {
            onGalleyAction()
            dismiss()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        //取消
        findViewById<Button>(R.id.btn_cancel)?.setOnClickListener {
            dismiss()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun isCancelOnTouchOutSide() = false
}
