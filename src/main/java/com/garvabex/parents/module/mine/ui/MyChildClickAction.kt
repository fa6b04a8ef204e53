/*
 * Carries out one of the child-profile actions on MyChildActivity, chosen by the integer type
 * given at construction. Because it implements Function0<Unit>, an instance can be passed anywhere
 * a no-argument callback is expected. Each invoke runs the matching branch: picking an avatar
 * after a storage permission check, choosing a gender and sending it through the activity's
 * presenter, opening the date picker, routing to the name or nickname editor, or opening the
 * address manager page. Screens that are started for a result use the type as their request code,
 * so the activity receives those results under 1, 4 or 5.
 */
package com.garvabex.parents.module.mine.ui

import android.Manifest
import android.content.Intent
import android.provider.MediaStore
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garvabex.parents.R
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.permission.ShowPermissionsDialog
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.SexDialog
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.router.UrlStepRouter
import com.garvabex.parents.statistic.StatisticsUtil
import org.json.JSONObject

internal class MyChildClickAction(
    private val type: Int,
    private val activity: MyChildActivity
) : Function0<Unit> {

    override fun invoke() {
        when (type) {
            1 -> {
                /* pick an avatar from the gallery */
                ShowPermissionsDialog(
                    activity,
                    {
                        // This lambda runs only when both storage permissions are granted. The
                        // second lambda shows a toast when they are not.
                        val intent = Intent(Intent.ACTION_PICK)
                        intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*"
                        )
                        // startActivityForResult throws when no installed app handles ACTION_PICK
                        // for images. The exception is turned into a toast instead of a crash.
                        try {
                            activity.startActivityForResult(intent, 1)
                        } catch (e: Exception) {
                            ToastUtil.showToast("未检测到提供相册功能的服务,请检查是否有相册App")
                        }
                    },
                    {
                        ToastUtil.showToast("修改头像需要授权读取权限才能操作")
                    }
                ).isAllGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).check()
            }
            2 -> {
                SexDialog(activity, {
                    activity.findViewById<TextView>(R.id.tv_sex).text = it
                    activity.findViewById<TextView>(R.id.tv_sex).setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.color_333333
                        )
                    )
                    // The gender code defaults to 0, so only the first label gives 1. The second
                    // label and any other text both send 0. tv_sex shows the raw label from the
                    // dialog.
                    var sexType = 0
                    val jsonObject = JSONObject()
                    if (it == "男生") {
                        sexType = 1
                    } else if (it == "女生") {
                        sexType = 0
                    }
                    jsonObject.put(
                        "childGender", sexType
                    )
                    // The JSON object sent to the presenter holds only childGender.
                    activity.mPresenter.updateInfo(jsonObject)
                }).show()
            }
            3 -> {
                activity.startDatePicker()
            }
            4 -> {
                val text = activity.findViewById<TextView>(R.id.tv_name).text
                var name: String = ""
                // While tv_name still shows the hint, an empty name is passed. Otherwise the value
                // comes from activity.name rather than from the TextView.
                if (text.trim() != activity.getString(R.string.hint_name_input)) {
                    name = activity.name
                } else {
                    name = ""
                }
                // Request code 4 lets the activity match the result returned by the name editor.
                RouterEnter(activity)
                    .build("/child/profile/mod_name")
                    .push(
                        activity,
                        4,
                        hashMapOf("name" to name)
                    )
                StatisticsUtil.track(EventParamEnum.FAMILY_PERSONAL_MYCHILD_REALNAME)
            }
            5 -> {
                val text = activity.findViewById<TextView>(R.id.tv_nickname).text
                var nickname: CharSequence = ""
                if (text.trim() != activity.getString(R.string.hint_nickname_input)) {
                    // Unlike the name branch, the nickname is read back from the TextView,
                    // trimmed, whenever it differs from the hint.
                    nickname = activity.findViewById<TextView>(R.id.tv_nickname).text.trim()
                }
                RouterEnter(activity)
                    .build("/child/profile/mod_nickname")
                    .push(
                        activity,
                        5,
                        hashMapOf("nickname" to nickname)
                    )
                StatisticsUtil.track(EventParamEnum.FAMILY_PERSONAL_MYCHILD_NICKNAME)
            }
            6 -> {
                val url = Constants.ConfigConstant.URL_ADDRESS_MANAGER
                // An empty parameter map is passed, so the page opens with only what the URL
                // itself carries.
                UrlStepRouter.pageStep(RouterEnter(activity).build(url), url, hashMapOf<String, Any>())
            }
        }
    }
}
