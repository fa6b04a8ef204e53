package com.garvabex.parents.module.order.ui

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.net.bean.response.CourseOrderInfo
import com.garvabex.parents.pattern.BaseStateTitleActivity
import com.garvabex.parents.utils.TimeFormatHelper

/** 课程信息: the class of an order (term, open time) and its teacher's WeChat, as the order detail page passes them. */
@Route(path = "/order/course_info")
class CourseInfoActivity : BaseStateTitleActivity() {

    override fun getLayoutId() = R.layout.activity_order_info
    override fun getTitleContent() = "课程信息"

    override fun initView() {
        val info = intent.getSerializableExtra("courseOrderInfoSer") as CourseOrderInfo? ?: return
        showCourseOrderInfo("${intent.getStringExtra("courseName") ?: ""}\n订单编号：${intent.getStringExtra("orderNumber") ?: ""}", info)
    }

    override fun initData() {
    }
}

/** Writes [head], the class and the teacher of [info] into activity_order_info, with the teacher's QR code. */
fun Activity.showCourseOrderInfo(head: String, info: CourseOrderInfo) {
    findViewById<TextView>(R.id.tv_order_info).text = "$head\n课程：${info.termName}\n班级：${info.classId}\n" +
            "开课时间：${TimeFormatHelper.formatTimeM_D_W(info.classopenTime)}\n辅导老师：${info.teacher.nickname}\n" +
            "老师微信：${info.teacher.wxId}"
    val qrCode = findViewById<ImageView>(R.id.iv_order_qrcode)
    qrCode.visibility = View.VISIBLE
    HtGlide.loadImage(this, qrCode, info.teacher.wxQrcode)
}
