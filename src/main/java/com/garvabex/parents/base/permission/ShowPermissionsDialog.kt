/*
 * Shows a dialog explaining why permissions the app lacks are needed, then requests them and
 * reports the outcome through two callbacks. A caller fills refusePermissions with isAllGranted,
 * may call setUploadHaiBao, and then calls check, which runs acceptAction at once if nothing is
 * missing and otherwise shows the dialog. initView lays out the text from refusePermissions and
 * isUploadHaiBao, so both must be set before it runs. The confirm button triggers an RxPermissions
 * request whose result leads to acceptAction, a settings toast or refuseAction, while cancel goes
 * straight to refuseAction.
 */
package com.garvabex.parents.base.permission

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.example.base.R
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.base.BaseAlertDialog
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.base.widget.JustifyTextView
import com.tbruyelle.rxpermissions2.RxPermissions

class ShowPermissionsDialog(private val activity: FragmentActivity, private val acceptAction: () -> Unit, private val refuseAction: () -> Unit) : BaseAlertDialog(activity) {

    /**
     * Holds the permissions that were not granted at the last isAllGranted call; it drives both
     * the layout choice and the request.
     */
    private val refusePermissions = mutableListOf<String>()

    /**
     * READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE map to the same title and description, so
     * the pair can be shown as one single entry.
     */
    private val permissionsMap = hashMapOf(
        android.Manifest.permission.CAMERA to PermissionBean(context.getString(R.string.dialog_single_tips_permission_camera), context.getString(R.string.dialog_single_tips_camera_desc)),
        android.Manifest.permission.READ_EXTERNAL_STORAGE to PermissionBean(context.getString(R.string.dialog_single_tips_permission_read_write), context.getString(R.string.dialog_single_tips_read_write_desc)),
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE to PermissionBean(context.getString(R.string.dialog_single_tips_permission_read_write), context.getString(R.string.dialog_single_tips_read_write_desc)),
        android.Manifest.permission.CALL_PHONE to PermissionBean(context.getString(R.string.dialog_single_tips_permission_call_phone), context.getString(R.string.dialog_single_tips_call_phone_desc)),
        android.Manifest.permission.READ_PHONE_STATE to PermissionBean(context.getString(R.string.dialog_single_tips_permission_read_phone), context.getString(R.string.dialog_single_tips_read_phone_desc)),
        android.Manifest.permission.RECORD_AUDIO to PermissionBean(context.getString(R.string.dialog_single_tips_permission_record_audio), context.getString(R.string.dialog_single_tips_record_audio_desc))
    )

    /**
     * When false, the multi-permission layout gets its alternative title and phone description
     * text.
     */
    private var isUploadHaiBao: Boolean = true

    override fun getLayoutId(): Int = R.layout.dialog_permission

    override fun initView() {
        getPermissionTitleDesc()
        // Cancel dismisses and calls refuseAction without requesting anything.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            refuseAction.invoke()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        // The request starts before dismiss; its result arrives later through the subscription in
        // requestPermissions.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            requestPermissions()
            dismiss()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        // With both cancel paths disabled, the dialog can be closed only through the two buttons.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        LogUtils.e("dialog initview")
    }

    fun setUploadHaiBao(isUploadHaiBao: Boolean): ShowPermissionsDialog {
        this.isUploadHaiBao = isUploadHaiBao
        return this
    }

    private fun getPermissionTitleDesc() {
        // An empty list means nothing to explain, so the dialog closes and the refuse path runs
        // instead.
        if (activity == null || refusePermissions == null || refusePermissions.isEmpty()) {
            dismiss()
            refuseAction.invoke()
            return
        }
        refusePermissions.forEach {
            // The layout depends on how many permissions are missing, not on which element the
            // loop is currently at.
            when (refusePermissions.size) {
                1 -> {
                    val permissionBean = permissionsMap[it]
                    findViewById<TextView>(R.id.tv_permission_single_name).text = permissionBean?.title.toString()
                    findViewById<TextView>(R.id.tv_permission_single_desc).text = permissionBean?.desc.toString()
                }
                // Two missing permissions show as one entry only when they are the storage pair;
                // any other pair, such as CAMERA with READ_PHONE_STATE, switches to the list with
                // camera and phone rows.
                2 -> {
                    if (refusePermissions.contains(android.Manifest.permission.READ_EXTERNAL_STORAGE) && refusePermissions.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        val permissionBean = permissionsMap[it]
                        findViewById<TextView>(R.id.tv_permission_single_name).text = permissionBean?.title.toString()
                        findViewById<TextView>(R.id.tv_permission_single_desc).text = permissionBean?.desc.toString()
                    } else {
                        findViewById<LinearLayout>(R.id.ll_single_permission).gone()
                        findViewById<LinearLayout>(R.id.ll_multi_permission).visible()
                        if (!isUploadHaiBao) {
                            findViewById<JustifyTextView>(R.id.tv_multi_permission_title).text = "为了向您提供上传截图和分享功能，“示例应用”需要获取您的下列权限："
                                findViewById<TextView>(R.id.tv_phone_desc).text = "为了在上传截图分享时识别您的设备，并根据规则给您发放相应的奖励"
                        }
                        findViewById<LinearLayout>(R.id.ll_permission_camera).visible()
                        findViewById<LinearLayout>(R.id.ll_permission_phone).visible()
                    }
                }
                // With three missing, the storage pair plus READ_PHONE_STATE shows the read/write
                // and phone rows; the storage pair plus any other permission, for example CAMERA,
                // shows the camera and read/write rows.
                3 -> {
                    findViewById<LinearLayout>(R.id.ll_single_permission).gone()
                    findViewById<LinearLayout>(R.id.ll_multi_permission).visible()
                    if (refusePermissions.contains(android.Manifest.permission.READ_EXTERNAL_STORAGE) && refusePermissions.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (refusePermissions.contains(android.Manifest.permission.READ_PHONE_STATE)) {
                            if (!isUploadHaiBao) {
                                findViewById<JustifyTextView>(R.id.tv_multi_permission_title).text = "为了向您提供上传截图和分享功能，“示例应用”需要获取您的下列权限："
                                    findViewById<TextView>(R.id.tv_phone_desc).text = "为了在上传截图分享时识别您的设备，并根据规则给您发放相应的奖励"
                            }
                            findViewById<LinearLayout>(R.id.ll_permission_read_write).visible()
                            findViewById<LinearLayout>(R.id.ll_permission_phone).visible()
                        } else {
                            if (!isUploadHaiBao) {
                                findViewById<JustifyTextView>(R.id.tv_multi_permission_title).text = "为了向您提供上传截图和分享功能，“示例应用”需要获取您的下列权限："
                            }
                            findViewById<LinearLayout>(R.id.ll_permission_camera).visible()
                            findViewById<LinearLayout>(R.id.ll_permission_read_write).visible()
                        }
                    }
                }
                // With four missing, all three rows are shown, since READ and WRITE share the
                // read/write row.
                4 -> {
                    findViewById<LinearLayout>(R.id.ll_single_permission).gone()
                    findViewById<LinearLayout>(R.id.ll_multi_permission).visible()
                    if (!isUploadHaiBao) {
                        findViewById<JustifyTextView>(R.id.tv_multi_permission_title).text = "为了向您提供上传截图和分享功能，“示例应用”需要获取您的下列权限："
                        findViewById<TextView>(R.id.tv_phone_desc).text = "为了在上传截图分享时识别您的设备，并根据规则给您发放相应的奖励"
                    }
                    findViewById<LinearLayout>(R.id.ll_permission_camera).visible()
                    findViewById<LinearLayout>(R.id.ll_permission_read_write).visible()
                    findViewById<LinearLayout>(R.id.ll_permission_phone).visible()
                }
            }
        }
    }


    /**
     * Returns this so it can be chained before setUploadHaiBao and check. An empty argument list
     * returns early and keeps the previous contents of refusePermissions.
     */
    fun isAllGranted(vararg permissions: String): ShowPermissionsDialog {
        if (activity == null || permissions == null || permissions.isEmpty()) {
            return this
        }
        // Clearing first means repeated calls reflect only the latest check, without duplicates.
        refusePermissions?.clear()
        permissions.forEach {
            val rxPermissions = RxPermissions(activity)
            if (!rxPermissions.isGranted(activity, it)) {
                refusePermissions?.add(it)
            }
        }
        return this
    }

    private fun requestPermissions() {
        if (activity != null) {
            val rxPermissions = RxPermissions(activity)
            // RxPermissions emits true only when every requested permission is granted.
            rxPermissions.request(*refusePermissions.toTypedArray()).subscribe({
                if (it) {
                    acceptAction.invoke()
                } else {
                    // On denial, a permission blocked from asking again gets a toast pointing to
                    // system settings, and then neither callback runs.
                    if (isForeverRefuse(refusePermissions.toTypedArray(), activity)) {
                        ToastUtil.showToast("需要到系统设置里授权才能操作")
                    } else {
                        refuseAction.invoke()
                    }
                }
            }, {
                // Errors from the request are only printed, so neither callback runs.
                it.printStackTrace()
            })
        } else {
            // Without an activity, the request is skipped and the refuse path is taken.
            refuseAction.invoke()
        }
    }

    /**
     * 是否永久拒绝
     */
    fun isForeverRefuse(permissions: Array<String>, activity: Activity): Boolean {
        // This local list shadows the field, so the check leaves the dialog's state untouched.
        val refusePermissions = mutableListOf<String>()
        for (perm in permissions) {
            // A permission counts as permanently refused when it is not granted and Android no
            // longer asks to show a rationale. For example, CAMERA denied with "don't ask again"
            // matches, but a first-time denial that still shows a rationale does not.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)
                && ContextCompat.checkSelfPermission(activity, perm) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                refusePermissions.add(perm)
            }
        }
        // One such permission is enough to return true.
        return refusePermissions.size > 0
    }

    fun check() {
        // When no permission is missing, the dialog is never shown and acceptAction runs directly.
        if (refusePermissions.isEmpty()) {
            acceptAction.invoke()
        } else {
            show()
        }
    }

    /**
     * This matches setCanceledOnTouchOutside(false) in initView.
     */
    override fun isCancelOnTouchOutSide(): Boolean {
        return false
    }

}
