/*
 * Shows the study reports for the course chosen by the injected ids. initData starts the request
 * and attaches the click listener. On success, the response's share data is stored and its items
 * are flattened into title rows and homework rows for ReportListAdapter. Clicking a homework row
 * opens the web details route with that report's URL and share parameters built from the stored
 * share data. The request subscription is disposed in onDestroy.
 */
package com.garvabex.parents.module.course.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.AdapterView
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.module.course.adapter.ReportListAdapter
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.param.WebShareParams
import com.garvabex.parents.net.bean.response.ReportBean
import com.garvabex.parents.net.bean.response.ShareBean
import com.garvabex.parents.net.bean.response.SubjectICommons
import com.garvabex.parents.pattern.BaseStateTitleActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_report.*

/**
 * 作品中心
 */
@Route(path = "/course/course_report")
class CourseReportListActivity : BaseStateTitleActivity() {
    // This is assigned only in the success callback of the report request, before the adapter is
    // set.
    private lateinit var shareBean: ShareBean
    // These are public @JvmField fields so the generated injector can assign them directly from
    // intent extras; the initial values are used when an extra is missing.
    @JvmField
    var subjectId = 0
    @JvmField
    var courseId = 0
    @JvmField
    var unitId = 0
    @JvmField
    var courseCategoryId = 1
    @JvmField
    var levelId = 0
    @JvmField
    var templateId = 0
    // Holds the report request subscription so that onDestroy can dispose it.
    private var disposable: Disposable? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_report
    }

    override fun initView() {}
    override fun initData() {
        getReportList()
        // p2 is the clicked position; title rows return early, so only homework rows navigate.
        lv_report.onItemClickListener = AdapterView.OnItemClickListener { p0, p1, p2, p3 ->
            val reportBean = lv_report.getItemAtPosition(p2) as ReportBean
            // 标题条目不可点击
            if (reportBean.isTitle) {
                return@OnItemClickListener
            }

            // Every %s in the share title is replaced with the child's nickname; a null title
            // becomes an empty string.
            val shareTitle = shareBean.title
                ?.replace("%s", UserManager.getInstance().userInfo.childNickname) ?: ""
            // The report URL with &from=familyApp appended is used both as the page address and as
            // the shared link.
            RouterEnter(this).build("/web/details")
                .push(
                    hashMapOf(
                        "commonParams" to
                                WebCommonParam(
                                    reportBean.url + "&from=familyApp",
                                    true,
                                    title = "学习报告"
                                ),
                        "shareParams" to
                                WebShareParams(
                                    R.mipmap.share_report,
                                    reportBean.url + "&from=familyApp",
                                    shareTitle,
                                    shareBean.content ?: ""
                                )
                    )
                )
        }
    }

    override fun getTitleContent(): String {
        return getString(R.string.title_report_center)
    }

    override fun isDefaultLoading(): Boolean {
        return true
    }

    private fun getReportList() {
        // Subjects accepted by SubjectICommons.isMorton use the Morton endpoint, which also takes
        // levelId and templateId; all other subjects use the plain endpoint.
        val observableLocal =
            if(SubjectICommons.isMorton(subjectId)) {
                    RetrofitManager.service.getMortonReportList(subjectId, courseId,
                            unitId, courseCategoryId = courseCategoryId, levelId = levelId, templateId = templateId)

            } else
                RetrofitManager.service.getReportList(subjectId, courseId, unitId, courseCategoryId = courseCategoryId)
        // setViewState(2) runs on both success and failure; a null payload leaves the list without
        // an adapter.
        disposable = SubscribeObserver.toSubscriber2(
            DataTransformUtil.transformData(observableLocal), onSuccessAction = { reportListData ->
                setViewState(2)
                val data = reportListData.get() ?: return@toSubscriber2
                shareBean = data.share;
                lv_report.adapter = ReportListAdapter(
                    this@CourseReportListActivity,
                    dealCourseReportData(data.item)
                )
            }, onFailsAction = { _, _ ->
                setViewState(2)
            }
        )
    }

    /**
     * 处理我的作品数据
     */
    private fun dealCourseReportData(data: List<ReportBean>): List<ReportBean> {
        // An empty input list is returned as is, without copying.
        if (data.isEmpty()) {
            return data
        }
        val list = arrayListOf<ReportBean>()
        // For example, two works with 3 and 0 homeworks give the title 作品一, then three homework
        // rows numbered 3, 2 and 1, then the title 作品二.
        for ((index, itemBean) in data.withIndex()) {
            // The source item itself is mutated into the title row, even when it is not added.
            itemBean.isTitle = true
            itemBean.name = "作品" + getChineseNumber(index + 1)
            // 多个作品的时候需要增加标题
            if (data.size > 1) {
                list.add(itemBean)
            }
            if (itemBean.homeworks.isEmpty()) {
                continue
            }
            for (i in 0 until itemBean.homeworks.size) {
                val reportBean =
                    ReportBean("", arrayListOf(), itemBean.homeworks[i].name, itemBean.homeworks[i].time, itemBean.homeworks[i].url)
                reportBean.isTitle = false
                // Numbers count down, so the first homework gets the highest number.
                reportBean.homeworkIndex = itemBean.homeworks.size - i
                list.add(reportBean)
            }
        }
        return list
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the callback from touching the list after the activity is destroyed.
        if (disposable != null) {
            disposable!!.dispose()
        }
    }

    // Maps each value from 0 to 9 to one Chinese numeral character; any other value gives an empty
    // string, so a tenth work would be titled just 作品.
    private fun getChineseNumber(num: Int): String {
        var str = ""
        when (num) {
            0 -> str += "零"
            1 -> str += "一"
            2 -> str += "二"
            3 -> str += "三"
            4 -> str += "四"
            5 -> str += "五"
            6 -> str += "六"
            7 -> str += "七"
            8 -> str += "八"
            9 -> str += "九"
        }
        return str
    }
}
