/*
 * Shows one teacher's contact card. initData sends the int extra "classId" to
 * NewTeacherInfoPresenter, and the presenter answers through onGetTeacherInfo or onNetError. On
 * success the page fills in the circle-cropped avatar, the nickname, the WeChat id and the QR code
 * image from the NewTeacherInfo. A null result shows a toast instead and leaves every view
 * untouched.
 */
package com.garvabex.parents.module.course.ui

import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.course.contract.NewTeacherInfoContract
import com.garvabex.parents.module.course.presenter.NewTeacherInfoPresenter
import com.garvabex.parents.net.bean.response.NewTeacherInfo
import com.garvabex.parents.pattern.BaseMvpActivity

/** The class teacher of "classId": avatar, name, WeChat id and WeChat QR code. */
@Route(path = "/teacher/info")
class NewTeacherInfoActivity : BaseMvpActivity<NewTeacherInfoContract.Presenter>(), NewTeacherInfoContract.View {

    override fun createPresenter(): NewTeacherInfoContract.Presenter = NewTeacherInfoPresenter()
    override fun getLayoutId() = R.layout.activity_new_teacher_info
    override fun getTitleContent() = "辅导老师"
    override fun isDefaultLoading() = true

    override fun initView() {
    }

    override fun initData() {
        // If the extra is missing, 0 is sent as the class id and the request still goes out.
        mPresenter.getTeacherInfo(intent.getIntExtra("classId", 0))
    }

    override fun onGetTeacherInfo(teacherInfo: NewTeacherInfo?) {
        setViewState(2)
        // A null result is handled as "no teacher", not as an error: it gets the same view state
        // as success and differs only in the toast.
        if (teacherInfo == null) {
            ToastUtil.showToast("暂无老师信息")
            return
        }
        HtGlide.loadCircleImage(this, findViewById<ImageView>(R.id.iv_teacher_avatar), teacherInfo.avatarUrl)
        findViewById<TextView>(R.id.tv_teacher_nick).text = teacherInfo.nickName
        // The label keeps its prefix even when wxId is empty, which shows just "微信号：".
        findViewById<TextView>(R.id.tv_teacher_wx).text = "微信号：" + teacherInfo.wxId
        HtGlide.loadImage(this, findViewById<ImageView>(R.id.iv_teacher_qrcode), teacherInfo.wxQrCodeUrl)
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        setViewState(2)
        ToastUtil.showToast(erMsg)
    }
}
