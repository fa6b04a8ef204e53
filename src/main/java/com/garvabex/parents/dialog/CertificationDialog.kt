/*
 * Shows the certification layout as an OnceShowDialog that a touch outside cannot close, and calls
 * GuideBPUtil.certification as soon as its views are set up. The obtain row checks the current
 * user and then closes the dialog. With no user info it only closes. With an empty nickname it
 * opens L1OverDialog. Otherwise it routes to /web/details with a WebCommonParam built from
 * URL_CERTIFICATION and true. The close icon reports "certificate" to GuideBPUtil and closes.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.module.guide.util.GuideBPUtil
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.router.RouterEnter

class CertificationDialog(context: Context) : OnceShowDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_certification
    }

    override fun getType(): Int = 2

    override fun isCancelOnTouchOutSide(): Boolean {
        return false
    }

    override fun initView() {
        GuideBPUtil.certification()
        findViewById<LinearLayout>(R.id.lin_obtain_certification).setOnClickListener { view ->
            GuideBPUtil.certificationGet()
            val userInfo = UserManager.getInstance().userInfo
            userInfo?.let {
                // TextUtils.isEmpty treats both a null and a blank nickname as empty, so either
                // one leads to L1OverDialog instead of the web page.
                if(TextUtils.isEmpty(userInfo.nickname)) {
                    L1OverDialog(context).show()
                }else {
                    RouterEnter(ownerActivity)
                            .build("/web/details")
                            .push(hashMapOf("commonParams" to WebCommonParam(Constants.ConfigConstant.URL_CERTIFICATION, true)))
                }
            }
            // This runs after either branch and also when userInfo is null, so every tap on the
            // row closes the dialog.
            dismiss()
            HTAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<ImageView>(R.id.ic_close).setOnClickListener { view ->
            GuideBPUtil.certificationClose("certificate")
            dismiss()
            HTAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
