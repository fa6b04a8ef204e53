/*
 * Keeps three copies of the child's profile in step: the screen, UserManager's cached UserInfoBean
 * and the server. initView draws the cached copy first, then initData asks for fresh info, and
 * each success saves it to the cache and redraws. Every edit changes the screen at once and sends
 * a one-field JSON to updateInfo. Its success triggers getUserInfo again, so the screen ends on
 * the server's copy.
 */
package com.garvabex.parents.module.mine.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.user.UserInfoBean
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.mine.contract.MyChildContract
import com.garvabex.parents.module.mine.presenter.MyChildPresenter
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.utils.UriUtils
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Child profile: avatar, real name, nickname, sex, birthday and the address page. Rows hand their
 * clicks to MyChildClickAction; name and nickname come back from their edit pages as results.
 */
@Route(path = "/child/profile")
class MyChildActivity : BaseMvpActivity<MyChildPresenter>(), MyChildContract.View {
    /** The saved real name; tv_name shows the input hint while it is empty. */
    var name: String = ""

    override fun getTitleContent(): String = "孩子信息"

    override fun getLayoutId(): Int = R.layout.activity_my_child

    override fun createPresenter(): MyChildPresenter = MyChildPresenter()

    override fun initView() {
        // Each row's action gets that row's 1-based position in this list: head 1, sex 2, birthday
        // 3, name 4, nickname 5, address 6. onActivityResult handles request codes 1, 4 and 5, so
        // reordering this list changes the numbers each row receives.
        listOf(R.id.lin_child_head, R.id.lin_child_sex, R.id.lin_child_birthday, R.id.lin_child_name,
            R.id.lin_child_nickname, R.id.lin_child_address).forEachIndexed { i, id ->
            DealDoubleClickHelper.click(findViewById(id), MyChildClickAction(i + 1, this))
        }
        // Drawing the cached copy here keeps the page from sitting empty while getUserInfo is in
        // flight.
        showInfo(UserManager.instance.userInfo)
    }

    override fun initData() {
        mPresenter.getUserInfo()
    }

    private fun showInfo(info: UserInfoBean) {
        HtGlide.loadCircleImage(this, findViewById<ImageView>(R.id.iv_head), info.childAvatar, R.mipmap.default_head)
        name = info.childName
        showText(R.id.tv_name, name, getString(R.string.hint_name_input))
        showText(R.id.tv_nickname, info.childNickname, getString(R.string.hint_nickname_input))
        // Any childGender other than 1 shows 女生, including 0 and unset.
        showText(R.id.tv_sex, if (info.childGender == 1) "男生" else "女生", "")
        // childBirthday is epoch milliseconds, as Date(long) needs. A value of 0 or below counts
        // as unset and shows the grey 请选择生日 hint.
        showText(R.id.tv_birthday, if (info.childBirthday > 0) SimpleDateFormat("yyyy-MM-dd").format(Date(info.childBirthday)) else "", "请选择生日")
    }

    /** An empty value shows the hint in grey. */
    private fun showText(id: Int, value: String, hint: String) {
        val empty = TextUtils.isEmpty(value)
        findViewById<TextView>(id).text = if (empty) hint else value
        // The colour is set on every call, so a field that goes from hint back to a value turns
        // dark again.
        findViewById<TextView>(id).setTextColor(ContextCompat.getColor(this, if (empty) R.color.color_999999 else R.color.color_333333))
    }

    fun startDatePicker() {
        // Calendar months are 0-based, so the earliest date that can be picked is 1 January 1990
        // and the latest is now.
        val start = Calendar.getInstance().apply { set(1990, 0, 1) }
        val selected = Calendar.getInstance()
        // With no cached birthday, the picker opens on today.
        UserManager.instance.userInfo.childBirthday.takeIf { it > 0 }?.let { selected.timeInMillis = it }
        TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            showText(R.id.tv_birthday, SimpleDateFormat("yyyy-MM-dd").format(date), "")
            // The label changes before the server answers. If the update fails, onNetError only
            // shows a toast, so the picked date stays on screen until the next redraw.
            mPresenter.updateInfo(JSONObject().put("childBirthday", date.time))
        })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText("取消")
            .setSubmitText("确定")
            .setSubmitColor(ContextCompat.getColor(this, R.color.color_333333))
            .setCancelColor(ContextCompat.getColor(this, R.color.color_333333))
            .setRangDate(start, Calendar.getInstance())
            .setDate(selected)
            .build()
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled edit page, or a result without an Intent, leaves the shown values as they
        // were.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            // Request 1 carries a content Uri, which is turned into a file path for upload. A Uri
            // that yields no path is dropped without any message.
            1 -> data.data?.let { UriUtils.getRealPathFromUriByTypes(this, it) }?.let {
                mPresenter.saveAvator(this, it)
            }
            4 -> data.getStringExtra("name")?.let {
                name = it
                showText(R.id.tv_name, it, getString(R.string.hint_name_input))
                mPresenter.updateInfo(JSONObject().put("childName", it))
            }
            5 -> data.getStringExtra("nickname")?.let {
                showText(R.id.tv_nickname, it, getString(R.string.hint_nickname_input))
                mPresenter.updateInfo(JSONObject().put("childNickname", it))
            }
        }
    }

    override fun onGetUserInfoSuccess(userInfoBean: UserInfoBean) {
        // Each fresh copy replaces the cache that startDatePicker reads for its preselected date.
        UserManager.instance.saveUserInfo(userInfoBean)
        showInfo(userInfoBean)
    }

    override fun onUpdateInfoSuccess() {
        ToastUtil.showToast(getString(R.string.guide_save_success))
        mPresenter.getUserInfo()
    }

    /** OSS answers on its own thread. */
    override fun onPutImageSuccess(path: String) = runOnUiThread {
        HtGlide.loadCircleImage(this, findViewById<ImageView>(R.id.iv_head), path, R.mipmap.default_head)
        mPresenter.updateInfo(JSONObject().put("childAvatar", path))
    }

    override fun onPutImageFails() = runOnUiThread {
        ToastUtil.showToast("头像上传失败，请重试")
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        // One toast serves every failure on this page. It falls back to the generic save-failed
        // text when the error has no message.
        ToastUtil.showToast(if (TextUtils.isEmpty(erMsg)) getString(R.string.guide_save_failed) else erMsg)
    }
}
