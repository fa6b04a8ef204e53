/*
 * Shows an update prompt built from a NewUpdateBean: a version label, release notes parsed from
 * JSON, and a mobile-data hint when the device is not on Wi-Fi. Tapping update requests storage
 * permissions through RxPermissions. Once they are granted, the button row is replaced by a
 * progress row and downloadApk starts a DownloadHelper, whose listener updates the progress bar
 * and status text. For an optional update, the close button saves the newest version code to a
 * preference, cancels the dialog and then runs cancelAction. A forced update hides the close
 * button.
 */
package com.garvabex.parents.dialog

import android.Manifest
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.DialogInfo
import com.garvabex.parents.net.bean.response.NewUpdateBean
import com.garvabex.parents.pattern.BaseActivity
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.DownloadHelper
import com.garvabex.parents.utils.NetworkHelper
import com.garvabex.parents.utils.VersionUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.runOnUiThread
import org.json.JSONArray
import org.json.JSONObject

/**
 * contexts must be a BaseActivity when update is tapped, because getPermision casts it; any other
 * Context fails with ClassCastException.
 */
class UpdateDialog(
    val contexts: Context,
    private val isStrongUpdate: Boolean,
    private val info: NewUpdateBean,
    private val cancelAction: () -> Unit
) : BaseAlertDialog(contexts) {
    /**
     * Delegated to PreferenceHelper under "UPDATE_LATER_KEY" with default 0; it is written only
     * when an optional update is dismissed.
     */
    private var localRecordState: Int by PreferenceHelper("UPDATE_LATER_KEY", 0)
    override fun initView() {
        // Tracked on every initView, with the forced flag taken from the constructor.
        StatisticsUtil.track(EventParamEnum.FAMILY_TOUCH_UPDATE, DialogInfo(is_forced_updating = isStrongUpdate))

        // A forced update leaves the close button hidden and wires no listener to it, so the
        // update button is the only action offered.
        if (isStrongUpdate) {
            findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
            findViewById<TextView>(R.id.tv_update).setOnClickListener {
                getPermision(true)
            }
        } else {
            findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                // Saves the version code of info.newestVersion, not the installed one.
                localRecordState = VersionUtils.getVersionCode(info.newestVersion)
                StatisticsUtil.track(
                    EventParamEnum.FAMILY_VERSION_UPDATE_CHOICE,
                    DialogInfo(false, isStrongUpdate)
                )
                // cancel runs before cancelAction, so the dialog is already closed when the
                // caller's callback runs.
                cancel()
                cancelAction()
            }
            findViewById<TextView>(R.id.tv_update).setOnClickListener {
                getPermision(false)
            }
        }
        findViewById<TextView>(R.id.tv_version).text = "v${info.newestVersion}"
        // Together with setCancelable(false), this means neither a back press nor an outside touch
        // closes the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        addDescContent()

        if (NetworkHelper.isWifi(context)) {
            findViewById<TextView>(R.id.tv_net_hint_flag).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_net_hint_flag).visibility = View.VISIBLE
            // A fileSize of 0 counts as unknown, so the hint falls back to a fixed 50M estimate;
            // otherwise the number is shown as given, in M.
            if (info.fileSize != 0) {
                findViewById<TextView>(R.id.tv_net_hint_flag).text =
                    "预估消耗${info.fileSize}M流量，建议您使用WIFI更新"
            } else {
                findViewById<TextView>(R.id.tv_net_hint_flag).text =
                    "预估消耗50M流量，建议您使用WIFI更新"
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.dialog_weak_updata
    override fun isCancelOnTouchOutSide(): Boolean = false

    /**
     * The parameter shadows the field, so the tracked flag reflects the argument passed by the
     * click listener.
     */
    private fun getPermision(isStrongUpdate: Boolean) {
        val rxPermissions = RxPermissions(contexts as BaseActivity)
        rxPermissions
            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe {
                // RxPermissions emits true only when both permissions are granted; on denial
                // nothing changes and the button can be tapped again.
                if (it) {
                    LogUtils.e("upgrade_permission--granted")
                    if (isStrongUpdate) {
                        findViewById<TextView>(R.id.tv_net_hint_flag).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_upgrade).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_download_progress).visibility = View.VISIBLE
                        downloadApk()
                        StatisticsUtil.track(
                            EventParamEnum.FAMILY_VERSION_UPDATE_CHOICE,
                            DialogInfo(true, isStrongUpdate)
                        )
                    } else {
                        findViewById<TextView>(R.id.tv_net_hint_flag).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_upgrade).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_download_progress).visibility = View.VISIBLE
                        downloadApk()
                        StatisticsUtil.track(
                            EventParamEnum.FAMILY_VERSION_UPDATE_CHOICE,
                            DialogInfo(true, isStrongUpdate)
                        )
                    }
                }
            }
    }

    private fun downloadApk() {
        var downloadHelper: DownloadHelper? = null
        downloadHelper = context.let {
            DownloadHelper(it)
        }
        // The URL is passed through checkScheme before the download starts.
        val url = checkScheme(info.urlContent)
        downloadHelper.downloadAPK(url)
        downloadHelper.setDownloadListener(object : DownloadHelper.DownloadListener {
            override fun onDownloading(totalSize: Int, progress: Int) {
                findViewById<TextView>(R.id.tv_net_hint_flag).text =
                    "正在更新，请耐心等待…"
                // Guards against dividing by zero while the total size is still unknown.
                if (totalSize > 0) {

                    // Multiplying as a Long avoids Int overflow. For example, 30,000,000 × 100
                    // exceeds Int.MAX_VALUE, and with a total of 60,000,000 the result is 50.
                    val disProgress: Int = (progress.toLong() * 100 / totalSize).toInt()
                    contexts.runOnUiThread {
                        findViewById<ProgressBar>(R.id.progress_bar_download).progress =
                            disProgress
                        findViewById<TextView>(R.id.tv_download_progress).text = "请等待（正在下载中…$disProgress%）"
                    }
                }

            }

            // The progress row stays visible; only the status text and the update button change.
            override fun onDownloadComplete() {
                findViewById<TextView>(R.id.tv_net_hint_flag).text = "下载成功，请安装"
                findViewById<TextView>(R.id.tv_update).isClickable = true
                findViewById<TextView>(R.id.tv_update).isEnabled = true
            }

            // Restores the button row and hides progress, so tapping update runs getPermision and
            // a new download.
            override fun onDownloadFails(errMsg: String) {
                findViewById<TextView>(R.id.tv_net_hint_flag).text =
                    "下载失败，请重试"
                findViewById<TextView>(R.id.tv_update).isClickable = true
                findViewById<TextView>(R.id.tv_update).isEnabled = true
                findViewById<LinearLayout>(R.id.ll_upgrade).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_download_progress).visibility = View.GONE
            }
        })
    }

    private fun addDescContent() {
        // configContent must be a JSON array of objects with "title" and "content". Malformed JSON
        // or a missing key throws a JSONException from org.json. An empty array adds no rows.
        val configJson = JSONArray(info.configContent)
        var length: Int = configJson.length()
        if (length > 0) {
            for (i in 0..length - 1) {
                var lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )

                findViewById<LinearLayout>(R.id.lin_desc_content).addView(
                    getContentTextView(configJson.get(i) as JSONObject),
                    lp
                )
            }
        }
    }

    private fun getContentTextView(info: JSONObject): TextView {

        // The title length includes the brackets. For example, {"title":"Fix","content":"Bugs"}
        // gives "[Fix]  Bugs\r\n" with a title length of 5.
        val title = "[" + info.getString("title") + "]"
        val content = info.getString("content")
        val spannableString = SpannableString(
            title + "  " + content + "\r\n"
        )
        val textView = TextView(context)
        //行间距
        textView.setLineSpacing(0.0f, 1.2f)
        textView.maxLines = 5
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        var boldSpan = StyleSpan(Typeface.BOLD)
        var boldStyle = StyleSpan(Typeface.NORMAL)
        // Bolds only the bracketed title, characters 0 to title.length.
        spannableString.setSpan(
            boldSpan, 0,
            title.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // With a title length of 5, this span covers index 6 to the end of the text.
        spannableString.setSpan(
            boldStyle,1 + title.length,
            spannableString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        textView.text = spannableString
        return textView
    }
}
