/*
 * Screen at route /teacher/profile that shows a teacher's avatar, name and QR code. It lets the
 * user copy wxId to the clipboard or long-press the QR code to open a save dialog. The route
 * extras fill subjectId, courseId and classId, and initData asks the presenter for the teacher
 * using subjectId and courseId. onGetTeacherInfo stores the reply, which both handlers read later,
 * and each action is tracked with all three ids. Network errors reach onNetError and are ignored.
 */
package com.garvabex.parents.module.course.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.garvabex.android.glidekit.GlideApp
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.ImageOperateDialog
import com.garvabex.parents.module.course.contract.AddTeacherContract
import com.garvabex.parents.module.course.presenter.AddTeacherPresenter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.CourseModelInfo
import com.garvabex.parents.net.bean.response.TeacherBean
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.statistic.StatisticsUtil
import kotlinx.android.synthetic.main.activity_teacher_weichat.*
import org.json.JSONArray

@Route(path = "/teacher/profile")
class AddTeacherActivity : BaseMvpActivity<AddTeacherContract.Presenter>(), AddTeacherContract.View {
    @JvmField var subjectId = 0
    @JvmField var courseId = 0
    @JvmField var classId = 0
    /**
     * Null until onGetTeacherInfo runs; until then copying passes a null id and a long press opens
     * the dialog with an empty URL.
     */
    private var teacherInfo:TeacherBean?=null
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_teacher_weichat
    }

    override fun getTitleContent(): String {
        return getString(R.string.title_teacher_weichat)
    }

    override fun initView() {
        DealDoubleClickHelper.click(lin_copy_wei_number) {
            val cm = this@AddTeacherActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText("Label", teacherInfo?.wxId)
            cm.primaryClip = mClipData
            ToastUtil.showToast(getString(R.string.toast_copy_success))
            StatisticsUtil.track(EventParamEnum.FAMILY_COPY_WECHAT,CourseModelInfo(courseId,subjectId,null,classId))
        }

        iv_qr_code.setOnLongClickListener {
            // ImageOperateDialog receives a single action, "save".
            val array = JSONArray()
            array.put("save")
            var ulr = ""
            if (teacherInfo?.wxQrcode    != null) {
                ulr = teacherInfo?.wxQrcode!!
            }
            val imageDialog = ImageOperateDialog(this, ulr, array)
            imageDialog.show()
            StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_SAVE_QRCODE,CourseModelInfo(courseId,subjectId,null,classId))
            // Returning true marks the long press as consumed, so no ordinary click follows it.
            true
        }
    }

    override fun initData() {
        mPresenter.getTeacherInfo(subjectId,courseId);
    }

    override fun createPresenter(): AddTeacherPresenter {
        return AddTeacherPresenter()
    }

    override fun onGetTeacherInfo(teacherInfo: TeacherBean) {
        this.teacherInfo = teacherInfo
        HtGlide.loadCircleImage(this@AddTeacherActivity, iv_teacher_head, teacherInfo.avatar, R.mipmap.default_head)
        // The same default image serves as placeholder and error image, so a missing or broken
        // wxQrcode still shows the default QR picture.
        GlideApp.with(this).load(teacherInfo.wxQrcode).placeholder(R.mipmap.teacher_qrcode_default).error(R.mipmap.teacher_qrcode_default).into(iv_qr_code)
        tv_name.text = teacherInfo.wxname
    }


}
