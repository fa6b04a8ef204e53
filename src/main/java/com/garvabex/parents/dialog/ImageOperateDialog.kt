/*
 * Offers save and share buttons for an image, showing only those the actions array names, and can
 * report save results to a page in a WebView. Both buttons first turn image into a bitmap through
 * WebPageHelper.getBitmapObservable. Sharing then opens ShareDialog with two targets, while saving
 * first checks storage permissions and writes the bitmap through ImageSaveHelper. Save outcomes
 * reach the page through handleImageCallback, which does nothing when no WebView was passed.
 */
package com.garvabex.parents.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.permission.ShowPermissionsDialog
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.hybrid.LoadWebJsController
import com.garvabex.parents.module.web.WebPageHelper
import com.garvabex.parents.sdk.WXManager
import com.garvabex.parents.utils.ImageSaveHelper
import io.reactivex.functions.Consumer
import org.json.JSONArray
import org.json.JSONObject

class ImageOperateDialog(
        context: Context,
        private val image: Any,
        val actions: JSONArray,
        val webview: WebView? = null
): BaseAlertDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_image_operate

    override fun isCancelOnTouchOutSide(): Boolean = true

    override fun initView() {
        (0 until actions.length()).forEach {
            // Names other than save and share are skipped, and unlisted buttons keep their layout
            // visibility.
            when(actions.getString(it)){
                "save" -> {
                    findViewById<Button>(R.id.btn_save_img).visibility = View.VISIBLE
                }
                "share" -> {
                    findViewById<Button>(R.id.btn_share_img).visibility = View.VISIBLE
                }
            }
        }
        
        DealDoubleClickHelper.click(findViewById<Button>(R.id.btn_share_img)) {
            WebPageHelper.getBitmapObservable(image)
                    .subscribe(Consumer {
                        val shareImage = WXManager.ShareImage(it, "")
                        // ShareDialog's two options call shareToWx with 0 or 1 as the first
                        // argument; this dialog closes right after opening ShareDialog, and also
                        // when the bitmap fails to load.
                        ShareDialog(context, {
                            WebPageHelper.shareToWx(0, shareImage)
                        },{
                            WebPageHelper.shareToWx(1, shareImage)
                        }).show()
                        cancel()
                    }, { cancel() })
        }
        DealDoubleClickHelper.click(findViewById<Button>(R.id.btn_save_img)) {
            // Permission prompts need a FragmentActivity: the owner activity is tried first, then
            // the app's top activity, and if neither qualifies the tap does nothing.
            var topActivity: Activity? = ownerActivity
            if (topActivity == null || topActivity !is FragmentActivity) topActivity = CustomApplication.getTopActivity()
            if (topActivity == null || topActivity !is FragmentActivity) return@click

            // The first lambda runs once both storage permissions are granted, the second when
            // they are refused; on refusal the dialog stays open.
            ShowPermissionsDialog(topActivity, {
                WebPageHelper.getBitmapObservable(image)
                        .map {
                            // Saving runs inside map, so an exception from saveBitmap reaches the
                            // error consumer below and is reported as a failure.
                            ImageSaveHelper.saveBitmap(it)
                        }.subscribe(Consumer {
                            handleImageCallback(true)
                            ToastUtil.showToast(context.getString(R.string.toast_qrcode_save_success))
                            cancel()
                        }, {
                            handleImageCallback(false)
                            ToastUtil.showToast("保存图片失败")
                            cancel()
                        })

            }, {
                //权限申请失败回调。
                handleImageCallback(false)
                ToastUtil.showToast("保存图片需要授权读取权限才能操作")
            })
                .isAllGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check()
        }
    }

    private fun handleImageCallback(isSuccess: Boolean) {
        // Without a WebView there is no page to notify, so results appear only as toasts.
        webview ?: return
        var json = JSONObject()
        json.put("action", "save")
        if (isSuccess){
            json.put("state", "success")
        }else{
            json.put("state", "failure")
        }
        // The current time in milliseconds is the message id, and the status is 200 on success or
        // 500 otherwise; a failed save, for example, sends {action: save, state: failure} with
        // 500.
        LoadWebJsController.notifyMessageToH5(
                System.currentTimeMillis().toString(),
                "handleImageCallback",
                "View",
                json,
                if (isSuccess) 200 else 500,
                webview)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches that no child view consumes reach here and close the dialog before default
        // handling.
        cancel()
        return super.onTouchEvent(event)
    }
}
