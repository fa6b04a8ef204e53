/*
 * Shows the about screen: app and IDE version text, whether an update is offered, and rows that
 * open web pages, protocol pages, a phone route, a QR code dialog and the update dialog. initData
 * works out the version window from the cached update info and stores it in startVersion and
 * endVersion. The version-update row later reads that window to choose between a toast and
 * getNewVersion. initView starts a request whose result decides whether the membership return row
 * is shown. Both request subscriptions are kept in fields so onDestroy can dispose of them.
 */
package com.garvabex.parents.module.mine.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat

import com.garvabex.android.ideupdate.UpdateManager
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.dialog.QrCodeDialog
import com.garvabex.parents.dialog.UpdateDialog
import com.garvabex.parents.manager.AppUpdateManager
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.pattern.BaseStateTitleActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import com.garvabex.parents.utils.AppHelper
import com.garvabex.parents.utils.VersionUtils
import com.garvabex.parents.utils.WebJumpUtil
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.permission.ShowPermissionsDialog
import com.garvabex.parents.base.utils.ToastUtil

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_about_us.*

@Route(path = "/app/about")
class AboutUsActivity : BaseStateTitleActivity() {
    // Lower bound of the version-code window. Like endVersion, it stays 0 unless initData found
    // update info with a non-empty urlContent.
    internal var startVersion = 0
    internal var endVersion = 0
    private var disposable: Disposable? = null
    private var vipDisposable: Disposable? = null
    // Read through the PreferenceHelper delegate under "online_recent_version_code", falling back
    // to 0, so with no stored value no version counts as older than the latest.
    private val recentCode: Int by PreferenceHelper("online_recent_version_code", 0)

    override fun getLayoutId(): Int = R.layout.activity_about_us

    override fun getTitleContent(): String = getString(R.string.title_about_us)

    override fun initView() {
        Log.e("dddd", ">>>>>>getVipProtocol")
        getVipProtocol()
        // Each row gets an integer tag that setOnClickListener maps to its action, so the tags
        // must match the when branches there.
        setOnClickListener(lin_office_weichat, 1)
        setOnClickListener(lin_office_web, 2)
        setOnClickListener(tv_user_agreement, 3)
        setOnClickListener(tv_privacy, 4)
        setOnClickListener(tv_child_privacy, 5)
        setOnClickListener(lin_version_update, 6)
        setOnClickListener(lin_customer_phone, 7)
        setOnClickListener(lin_customer_show, 8)
        setOnClickListener(tv_return_premium, 9)
        setOnClickListener(tv_return_huiyuan, 10)
        setOnClickListener(icp_tv, 11)
    }

    override fun initData() {
        tv_version_code.text = "版本号 v${AppHelper.getVerName(this)}(IDE ${UpdateManager.getInstance().getIdeVersion(CustomApplication.context)})"
        val newUpdateBean = AppUpdateManager.instance.getAppInfo()
        // An empty urlContent means there is no cached update, so the version window stays at 0..0
        // and the text says the current version is the latest.
        if (TextUtils.isEmpty(newUpdateBean.urlContent)) {
            tv_new_version_state.text = "v${AppHelper.getVerName(this)}当前是最新版"
            tv_new_version_state.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
        } else {
            startVersion = VersionUtils.getVersionCode(newUpdateBean.beginVersion)
            endVersion = VersionUtils.getVersionCode(newUpdateBean.endVersion)
            // An update is offered only inside the configured version range and below the latest known version
            val isNew = AppHelper.getVerCode(this) in startVersion..endVersion && AppHelper.getVerCode(this) < recentCode
            // For example, with a window of 100..120 and recentCode 130, version code 110 shows
            // the orange new-version text, while 125 falls outside the window and shows the grey
            // latest-version text.
            tv_new_version_state.text = if (isNew) "有新版 立即体验" else "v${AppHelper.getVerName(this)}当前是最新版"
            tv_new_version_state.setTextColor(if (isNew) ContextCompat.getColor(this, R.color.color_FF8134) else ContextCompat.getColor(this, R.color.color_999999))
        }
    }

    private fun getVipProtocol() {
        vipDisposable = SubscribeObserver.toSubscriber2(DataTransformUtil.transformData(RetrofitManager.getService().userMultiAgent()), {
            Log.e("dddd", ">>>>>>getVipProtocol success")
            // The row becomes visible only on a non-null, non-empty result. On failure only a log
            // line is written, so its visibility stays as the layout sets it.
            if ((null != it.get()) && it.get().isNotEmpty() ) {
                tv_return_huiyuan.visibility = View.VISIBLE
            }
        }, { _, _ ->
            Log.e("dddd", ">>>>>>getVipProtocol failed")
        })
    }

    internal fun getNewVersion() {
        // The cached info is read again here. If it has a download address, the dialog opens at
        // once with no request.
        val update = AppUpdateManager.instance.getAppInfo()
        if (!TextUtils.isEmpty(update.urlContent)) {
            UpdateDialog(this, false, update) {}.show()
        } else {
            // Otherwise the update info is fetched. The dialog opens only when the response has a
            // non-empty urlContent, and errors are dropped without any feedback to the user.
            disposable = SubscribeObserver.toSubscriber2(DataTransformUtil.transformData(RetrofitManager.getService().getAppUpdateInfo()), {
                if (!TextUtils.isEmpty(it.get().urlContent)) {
                    UpdateDialog(this, false, it.get()) {}.show()
                }
            }, { _, _ ->
            })
        }
    }

    // Every click handler is registered through DealDoubleClickHelper.click, and the type picks
    // the when branch that runs on a tap.
    private fun setOnClickListener(view: View, type: Int) {
        DealDoubleClickHelper.click(view) {
            when (type) {
                1 -> {
                    // The first callback runs when both storage permissions are granted and opens
                    // the QR code dialog. The second calls startApplicationDetailsSettings.
                    ShowPermissionsDialog(this, {
                        QrCodeDialog(this).show()
                    }, {
                        startApplicationDetailsSettings()
                    }).isAllGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).check()
                }
                2 -> {
                    RouterEnter(this).build("/web/details")
                        .push(hashMapOf(Pair("commonParams", WebCommonParam(Constants.URL_PUBLICITY))))
                }
                3 -> {
                    goProtol(Constants.ConfigConstant.URL_USER_PROTOCOL_URL)
                }
                4 -> {
                    goProtol(Constants.ConfigConstant.URL_PRIVATE_URL)
                }
                5 -> {
                    goProtol(Constants.ConfigConstant.URL_CHILD_PRIVATE_URL)
                }
                6 -> {
                    // This is the same test initData uses for isNew, inverted: a version code
                    // outside the window, or at least recentCode, only shows a toast. With the
                    // default 0..0 window, any version code above 0 lands here.
                    if (AppHelper.getVerCode(this) !in startVersion..endVersion || AppHelper.getVerCode(this) >= recentCode) {
                        ToastUtil.showToast(getString(R.string.hint_current_version_is_new))
                        return@click
                    }
                    getNewVersion()
                }
                7 -> {
                    RouterEnter(this)
                            .build("AMS/system/phone")
                            .push(
                                    hashMapOf(Pair("tel", getString(R.string.service_phone))))
                }
                8 -> {
                    RouterEnter(this).build("/web/details")
                        .push(hashMapOf(Pair("commonParams",WebCommonParam("https://company.example/publicity"))))

                }
                9 -> {
                    RouterEnter(this).build("/web/details")
                        .push(hashMapOf(Pair("commonParams",WebCommonParam(Constants.ConfigConstant.URL_REFUND_URL, true))))

                }
                10 -> {
                        // This route is pushed with no parameters.
                        RouterEnter(this).build("/app/protocol")
                        .push(null)
                }
                11->{
                    RouterEnter(this).build("/web/details")
                    .push(hashMapOf(Pair("commonParams",WebCommonParam(Constants.ConfigConstant.URL_IPC, true))))
                    }
            }
        }
    }

    // The protocol URLs from tags 3 to 5 pass through here. They open either in the external
    // browser or in the in-app web page with the flag set to true.
    fun goProtol(path: String) {
        // This channel opens protocol pages in the external browser
        if (AppParamsImpl.get().p.channel() == "app_bubugao") {
            WebJumpUtil.jumpToBrowser(AppParamsImpl.get().p.context(), path)
        } else {
            RouterEnter(this).build("/web/details")
                    .push(hashMapOf(Pair("commonParams", WebCommonParam(path, true))))
        }
    }

    // Disposing both subscriptions stops their callbacks from touching views after the activity is
    // destroyed.
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        vipDisposable?.dispose()
    }
}
