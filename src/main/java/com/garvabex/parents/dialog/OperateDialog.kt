/*
 * Shows an operation popup whose image is the PopBean thumbnail, sized to the image's aspect ratio
 * once it loads. Tapping the image opens the bean's Android link, or else its no-app link, and the
 * close button only closes. Both taps record an element-click event and then cancel. Showing
 * records exposure events, and every dismissal, direct or through cancel, records the close event,
 * so popup tracking shares one params object holding the bean id.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.extention.checkWWW
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.response.PopBean
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.PopOptionHelper
import org.json.JSONObject

class OperateDialog(context: Context, private val operationInfo: PopBean) : BaseAlertDialog(context) {
    /**
     * Built once per dialog and reused for the exposure, popup-click and close events, so all
     * three carry the same openscreenId.
     */
    private val params = JSONObject().put("openscreenId", operationInfo.id)

    override fun getLayoutId(): Int {
        return R.layout.dialog_operate
    }

    override fun isCancelOnTouchOutSide() = false

    override fun initView() {
        // Inside apply, this is the Context handed to the image loader, while findViewById still
        // resolves to the dialog's own method.
        context.apply {
            val imgView = findViewById<ImageView>(R.id.iv_operate)
            HtGlide.downloadImage(this, imgView, operationInfo.thumbnail, object : RequestListener<Bitmap?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap?>?,
                    isFirstResource: Boolean,
                ): Boolean {
                    // Returning false lets Glide handle the failure as usual.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean,
                ): Boolean {
                    // Height over width as a float; a bitmap 1080 wide and 1920 tall gives 1.78,
                    // and a null bitmap falls back to 16 over 9, the same ratio.
                    val ratio = (resource?.height ?: 16) / (resource?.width ?: 9).toFloat()
                    findViewById<ImageView>(R.id.iv_operate)?.apply {
                        val params = layoutParams
                        // Height follows the view's current width, so at width 900 and ratio 1.78
                        // the view becomes 1600 tall; reassigning layoutParams applies the change.
                        params.height = (width * ratio).toInt()
                        layoutParams = params
                    }
                    // False lets Glide go on and set the bitmap on the target.
                    return false
                }
            })
            DealDoubleClickHelper.click(findViewById<ImageView>(R.id.iv_operate)) {
                // Prefer the Android link, fall back to the no-app link
                val url = if (!operationInfo.androidUrl.isNullOrEmpty()) operationInfo.androidUrl else operationInfo.noAppUrl
                // With both links empty there is no navigation and no popup-click event, but the
                // element click is still tracked and the dialog still closes.
                if (!url.isNullOrEmpty()) {
                    PopOptionHelper.jumpPageByRouter(url.checkWWW())
                    //埋点
                    StatisticsUtil.track(EventParamEnum.FAMILY_HOMEPAGE_ACTIVE_POPUP_CLICK.eventName, this@OperateDialog.params)
                }
                StatisticsUtil.track(
                    EventParamEnum.ELEMENT_CLICK.eventName,
                    JSONObject().put("page_name", "main_page")
                        .put("block_name", "首页运营弹窗")
                        .put("element_name", "首页运营弹窗")
                        .put("resources_type", "首页运营弹窗")
                        .put("resources_items", operationInfo.id)
                        .put("bannerId", operationInfo.id)
                )
                // cancel reaches dismiss, which tracks the close event.
                cancel()
            }
            findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                StatisticsUtil.track(
                    EventParamEnum.ELEMENT_CLICK.eventName,
                    JSONObject().put("page_name", "main_page")
                        .put("block_name", "首页运营弹窗")
                        .put(
                            "element_name",
                            "关闭按钮"
                        )
                        .put("resources_type", "首页运营弹窗")
                        .put("resources_items", operationInfo.id)
                        .put("bannerId", operationInfo.id)
                )
                cancel()
                // Runs after cancel, so the close event from dismiss is recorded before this click
                // tracking.
                HTAutoTrackHelper.trackViewOnClick(it)
            }

        }
    }

    override fun show() {
        super.show()
        StatisticsUtil.track(EventParamEnum.FAMILY_HOMEPAGE_ACTIVEPOPUP_EXPOSURE.eventName, params)
        StatisticsUtil.track(
            EventParamEnum.ELEMENT_SHOW.eventName,
            JSONObject().put("page_name", "main_page")
                .put("block_name", "首页运营弹窗")
                .put("element_name", "首页运营弹窗")
                .put("resources_type", "首页运营弹窗")
                .put("resources_items", operationInfo.id)
                .put("bannerId", operationInfo.id)
        )
    }

    /**
     * The platform cancel calls dismiss, where the close is tracked once.
     */
    override fun cancel() {
        super.cancel()
    }

    override fun dismiss() {
        // Tracked before the base dismiss, once per call, whichever path led here.
        StatisticsUtil.track(EventParamEnum.FAMILY_HOMEPAGE_ACTIVE_POPUP_CLOSE.eventName, params)
        super.dismiss()
    }
}
