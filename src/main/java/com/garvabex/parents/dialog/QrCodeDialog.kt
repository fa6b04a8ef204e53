/*
 * Shows a QR code dialog with a copyable number. Tapping the copy row puts the trimmed tv_number
 * text on the system clipboard, shows a toast and closes the dialog. Long-pressing the QR image
 * opens an ImageOperateDialog with the qr_code image and a one-entry JSON array holding "save".
 */
package com.garvabex.parents.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog
import com.garvabex.parents.base.utils.ToastUtil
import org.json.JSONArray

class QrCodeDialog(context: Context) : BaseAlertDialog(context) {

    override fun isCancelOnTouchOutSide(): Boolean = false

    override fun getLayoutId(): Int = R.layout.dialog_qrcode

    override fun initView() {

        findViewById<LinearLayout>(R.id.lin_copy_wei_number).setOnClickListener {
            // 获取系统剪贴板
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE)
                    as ClipboardManager

            // 创建剪贴板数据
            val clip = ClipData.newPlainText("Label", findViewById<TextView>(R.id.tv_number).text.toString().trim())
            // 将剪贴板数据设置为剪贴板内容
            clipboard.primaryClip = clip
            ToastUtil.showToast(context.getString(R.string.toast_copy_success))
            // cancel is used instead of dismiss, so any cancel listener set on the dialog also
            // runs.
            cancel()
        }
        // Returning true marks the long press as handled, so no ordinary click is delivered after
        // it.
        findViewById<ImageView>(R.id.iv_qrcode).setOnLongClickListener {
            val array = JSONArray().apply {
                put("save")
            }
            ImageOperateDialog(context, R.mipmap.qr_code,array).show()
            true
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            cancel()
        }
    }
}
