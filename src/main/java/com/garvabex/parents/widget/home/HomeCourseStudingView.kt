/*
 * Fills a home-screen card about the learner's current unit in one of three forms:
 * chapter-by-chapter progress, a class report with exam score and homework rating, or both in a
 * combined layout. The view inflates its layout into itself when built and takes its host activity
 * from the constructing context. setContainerView must run before any of the three set...Data
 * methods, because each one ends by adding this view to that container and tracking an exposure
 * event. Taps on a report go through jumpHomeWork, which packs the unit ids into JSON and routes
 * to a web details page.
 */
package com.garvabex.parents.widget.home

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.WebModelInfo
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.param.WebShareParams
import com.garvabex.parents.net.bean.param.WebStatisticParams
import com.garvabex.parents.net.bean.response.ItemCourseCompany
import com.garvabex.parents.net.bean.response.ItemCourseReport
import com.garvabex.parents.net.bean.response.MainBean
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.DensityHelper
import com.garvabex.parents.utils.TimeFormatHelper

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.view_course_studing.view.*

import org.json.JSONObject

/**
 * Each data setter shows include_nocombine or include_combine and hides the other, then adds the
 * view to the container. Call only one setter per instance: addView on a view that already has a
 * parent throws IllegalStateException.
 */
class HomeCourseStudingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Loaded from the app's assets once per instance and applied to the numeric texts: spent time,
     * percentage and exam score.
     */
    var bold: Typeface? =
        Typeface.createFromAsset(context.assets, "fonts/BebasBold.ttf")

    /**
     * Reading this before setContainerView assigns it throws IllegalStateException, and every data
     * setter reads it when it adds the view.
     */
    var container: LinearLayout by Delegates.notNull()

    private var root: View? = null
    var activity: AppCompatActivity? = null
    /**
     * LayoutInflater.inflate(resource, parent) attaches the layout to parent and returns parent,
     * so this returns the view itself rather than a separate child.
     */
    fun getRoot(): View? {
        return root
    }

    private fun initView(context: Context) {

        // Throws ClassCastException unless the view is built with an AppCompatActivity context.
        // jumpHomeWork and jumpCourseCompany rely on this field when they route.
        activity = context as AppCompatActivity
        root = LayoutInflater.from(context).inflate(R.layout.view_course_studing, this)
    }

    /**
     * Property initializers and init blocks run in textual order. Because root and activity are
     * declared above this block, their null initializers run first and do not overwrite what
     * initView assigns.
     */
    init {
        initView(context)
    }


    fun setContainerView(container: LinearLayout) {
        this.container = container
    }

    /**
     * With an empty chapterList it returns at once: nothing is shown, the view is not added to the
     * container and no event is tracked.
     */
    fun setCompanyData(mainBean: MainBean, chapterList: List<ItemCourseCompany>) {

        if (chapterList.isEmpty()) {
            return
        }
        include_combine.gone()
        include_nocombine.visible()
        ll_report.gone()
        v_have_exam_report.gone()
        tv_studing_name.text = mainBean.currentUnitName
        tv_subject_complete.text = mainBean.currentSubjectName
        tv_studing_spendtime.typeface = bold
        // A totalUnitTime of zero or less shows the fixed zero placeholder instead of a formatted
        // time.
        if (mainBean.totalUnitTime > 0) {
            val timeStr = TimeFormatHelper.formatTimeStr(mainBean.totalUnitTime)
            tv_studing_spendtime.text = timeStr
        } else {
            tv_studing_spendtime.text = "00'00''"
        }
        val completeCount = mainBean.currentComplete
        val total = mainBean.currentTotal
        LogUtils.e("total $total    $completeCount")
        progress_bar.max = total
        progress_bar.progress = completeCount
        // "##%" multiplies by 100 and rounds to a whole number using half-even rounding. For
        // example, 3 of 8 is 0.375, which becomes 37.5 and shows as "38%". A total of 0 divides by
        // 1 instead, so 0 completed shows "0%".
        val df = DecimalFormat("##%")
        val sum = if (total == 0) 1f else total.toFloat()
        val format: String = df.format(completeCount / (sum))
        tv_studing_progress.typeface = bold
        tv_studing_progress.text = format
        // Any partial progress takes the chapter-list branch. Equal counts, including 0 of 0, take
        // the finished branch, which shows the next unit's open date.
        if (completeCount != total) {
            // Top margin for the company label is 55dp while chapters are listed and 30dp in the
            // finished branch.
            setLayoutParams(tv_company, 55.0f)
            rl_studing.visible()
            rl_studing_complete.gone()
            //倒着取最后一个学习完成后的index,从列表查看学习完就要下移
            var completeIndex = -1
            // Scans from the end for the last chapter with spentTime > 0, leaving -1 if none has
            // any. For example, spent times [5, 3, 0, 0] give index 1.
            for (x in chapterList.indices.reversed()) {
                if (chapterList[x].spentTime > 0) {
                    completeIndex = x
                    break
                }
            }
            if (chapterList.isNotEmpty()) {
                // Only the first chapter has been touched, so it is the current line and nothing
                // is shown above it.
                if (completeIndex == 0) {
                    // A single chapter is shown alone; the next-chapter block below is skipped
                    // because 1 < 1 is false.
                    if (chapterList.size == 1) {
                        //只有一项:直接显示即可
                        ll_studing.visible()
                        tv_studing.text = formatStudingChapterName(chapterList[completeIndex])
                    } else if (completeIndex < chapterList.size) {
                        tv_studing.text = formatStudingChapterName(chapterList[completeIndex])
                        tv_studing_complete.gone()
                        v_line_top.gone()
                        ll_studing.visible()
                    }
                    // When a following chapter exists, it is shown below as the upcoming one.
                    if (completeIndex + 1 < chapterList.size) {
                        tv_studing_uncomplete.text =
                            formatStudingChapterName(chapterList[completeIndex + 1])
                        v_line_bottom.visible()
                        tv_studing_uncomplete.visible()
                    }
                } else if (completeIndex > 0 && completeIndex == chapterList.size - 1) {
                    //最后一项:显示最后两项
                    tv_studing_complete.visible()
                    // The touched chapter is the last in the list, so the previous chapter appears
                    // above it and nothing appears below.
                    v_line_top.visible()
                    ll_studing.visible()
                    tv_studing.text = formatStudingChapterName(chapterList[completeIndex])

                    if (completeIndex - 1 < chapterList.size) {
                        tv_studing_complete.text =
                            formatStudingChapterName(chapterList[completeIndex - 1])
                    }
                } else if (completeIndex > 0 && completeIndex < chapterList.size - 1) {
                    //中间项:必现三项
                    tv_studing_complete.visible()
                    // A middle chapter shows three lines. For spent times [5, 3, 0, 0], index 1
                    // puts chapter 0 above, chapter 1 as current and chapter 2 below.
                    v_line_top.visible()
                    ll_studing.visible()
                    v_line_bottom.visible()
                    tv_studing_uncomplete.visible()
                    tv_studing_uncomplete.text =
                        formatStudingChapterName(chapterList[completeIndex + 1])
                    tv_studing.text = formatStudingChapterName(chapterList[completeIndex])
                    tv_studing_complete.text =
                        formatStudingChapterName(chapterList[completeIndex - 1])
                } else {
                    // No chapter has spentTime > 0, so the first two chapters are shown as current
                    // and upcoming. A single untouched chapter makes none of these lines visible.
                    if (chapterList.size > 1) {//都未开始:显示前两项
                        tv_studing_uncomplete.visible()
                        v_line_bottom.visible()
                        ll_studing.visible()
                        tv_studing.text = formatStudingChapterName(chapterList[0])
                        tv_studing_uncomplete.text = formatStudingChapterName(chapterList[1])
                    }
                }
            }
        } else {
            //都完成了显示下节课时间
            rl_studing.gone()
            setLayoutParams(tv_company, 30.0f)
            rl_studing_complete.visible()
            // nextUnitOpenTime is treated as seconds. Multiplying by the Long 1000L gives
            // milliseconds as a Long. SimpleDateFormat uses the device's default locale and time
            // zone.
            tv_studing_next_class.text =
                "下个项目：" + SimpleDateFormat("MM月dd日").format(Date(mainBean.nextUnitOpenTime * 1000L))

        }
        // Requires setContainerView to have run; see the container field.
        container.addView(this)

        // This exposure event is tracked only when the card was actually added, not on the early
        // empty-list return.
        StatisticsUtil.track(EventParamEnum.FAMILY_HOMEPAGE_LEARNINGSITUATION_COMPANIONLEARNING_ENTRANCEEXIST)
    }

    /**
     * Adds a prefix chosen by chapterType in front of the title. "exam", a null type and any
     * unlisted type all fall through to the bare title. A null title is rendered by the string
     * template as "null".
     */
    private fun formatStudingChapterName(itemChapter: ItemCourseCompany): String {
        when (itemChapter.chapterType) {
            "exam" -> {
                return "${itemChapter.title}"
            }
            "homework" -> {
                return "作品:${itemChapter.title}"
            }
            "video" -> {
                return "Video:${itemChapter.title}"
            }
            "practice" -> {
                return "代码练习:${itemChapter.title}"
            }
            "exercise" -> {
                return "项目检测:${itemChapter.title}"
            }

        }
        return "${itemChapter.title}"

    }

    /**
     * The TextView must sit in a RelativeLayout, otherwise the cast throws ClassCastException. The
     * top margin is given in dp and converted with DensityHelper.dp2px. Assigning layoutParams
     * back is what makes the view apply the changed margin.
     */
    private fun setLayoutParams(tv: TextView, top: Float) {
        val params: RelativeLayout.LayoutParams = tv.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = DensityHelper.dp2px(top)
        params.addRule(RelativeLayout.ALIGN_LEFT)
        tv.layoutParams = params
    }

    /**
     * Unlike the company setter, this has no empty-data guard: it always fills the report section,
     * adds the view and tracks the report exposure event.
     */
    fun setReportData(mainBean: MainBean, data: ItemCourseReport) {
        include_combine.gone()
        include_nocombine.visible()
        ll_company.visible()
        shadow_top.gone()
        v_have_exam_report.visible()
        ll_report.gone()
        // Builds a label from level and sequence; for example, level 2 and sequence 5 give "L2-5".
        tv_studing_name.text = "L${mainBean.currentCourseLevel}-${mainBean.currentUnitSequence}"
        tv_subject_name.text = mainBean.currentSubjectName
        val completeCount = mainBean.currentComplete
        val total = mainBean.currentTotal
        LogUtils.e("total $total    $completeCount")
        progress_bar.max = total
        progress_bar.progress = completeCount
        val df = DecimalFormat("##%")
        val sum = if (total == 0) 1f else total.toFloat()
        val format: String = df.format(completeCount / (sum))
        tv_studing_progress.typeface = bold
        tv_studing_progress.text = format
        val exam = data.exam
        // A missing exam or a negative score both count as "no exam": the score row is hidden and
        // the no-exam text is shown.
        if (exam != null && exam.score >= 0) {
            rl_top.visible()
            tv_studing_score.typeface = bold
            tv_studing_score.text = "${exam.score}"
        } else {
            rl_top.gone()
            tv_no_exam.visible()
        }

        // A null homework leaves the rating and correcting views as the layout defines them. A
        // correctStatus of "NONE" shows the correcting indicator instead of a star rating.
        data.homework?.let {
            if ("NONE" == it.correctStatus) {
                rating_score_corrected.gone()
                v_correcting.visible()
            } else {
                v_correcting.gone()
                rating_score_corrected.visible()
                rating_score_corrected.rating = it.score.toFloat()
            }
        }
        // The report click is wired only when a homework URL exists; otherwise tapping the report
        // does nothing here.
        if (!mainBean.homeworkUrl.isNullOrEmpty()) {
            DealDoubleClickHelper.click(v_have_exam_report) {
                jumpHomeWork(
                    mainBean.homeworkUrl,
                    mainBean.currentClassId,
                    mainBean.currentUnitId,
                    mainBean.currentSubjectId,
                    mainBean.currentCourseId
                )
            }
        }

        container.addView(this)
        StatisticsUtil.track(EventParamEnum.FAMILY_HOMEPAGE_LEARNINGSITUATION_CLASSREPORT_ENTRANCEEXIST)

    }

    /**
     * Sends the four ids as a JSON string, for example
     * {"class_id":12,"unit_id":3,"subject_id":7,"course_id":1}, together with the URL in a
     * WebModelInfo used for share statistics. A null URL becomes an empty string in the page and
     * share parameters.
     */
    private fun jumpHomeWork(
        homeworkUrl: String?,
        currentClassId: Int,
        currentUnitId: Int,
        currentSubjectId: Int,
        currentCourseId: Int
    ) {

        val json = JSONObject()
        json.put("class_id", currentClassId)
        json.put("unit_id", currentUnitId)
        json.put("subject_id", currentSubjectId)
        json.put("course_id", currentCourseId)
        val params: String = json.toString()

        val itemHomework = WebModelInfo(homeworkUrl, params)
        // replaceFirst removes only the leading slash, giving "main/home".
        itemHomework.referer_url = "/main/home".replaceFirst("/", "")

        // The cast throws if activity is null; initView sets it during construction.
        RouterEnter(activity as Activity)
            .build("/web/details").push(
                hashMapOf(
                    "commonParams" to WebCommonParam(
                        urlPath = homeworkUrl ?: "",  //跳转地址
                        shareFlag = true,
                        title = context.getString(R.string.course_report_title)
                    ),
                    "shareParams" to WebShareParams(
                        bitmap = R.mipmap.share_report,
                        webPageUrl = homeworkUrl ?: ""
                    ),
                    "statisticParams" to WebStatisticParams(
                        shareStaticsInfo = itemHomework,
                        shareStaticsEventName = EventParamEnum.FAMILY_HOMEPAGE_LEARNINGSITUATION_CLASSREPORT_CLICK
                    )

                )
            )
        // The click event is tracked after push is called.
        StatisticsUtil.track(EventParamEnum.FAMILY_HOMEPAGE_LEARNINGSITUATION_CLASSREPORT_CLICK)
    }

    /**
     * Routes to the course companion page with the same four ids plus the referer "main/home",
     * then tracks the companion click event.
     */
    private fun jumpCourseCompany(
        currentClassId: Int,
        currentUnitId: Int,
        currentSubjectId: Int,
        currentCourseId: Int
    ) {

        RouterEnter(this.activity!!).build("/course/course_company")
            .push(
                hashMapOf(
                    "class_id" to currentClassId,
                    "course_id" to currentCourseId,
                    "subject_id" to currentSubjectId,
                    "unit_id" to currentUnitId,
                    "referContent" to "/main/home".replaceFirst("/", "")
                )
            )
        StatisticsUtil.track(EventParamEnum.FAMILY_HOMEPAGE_LEARNINGSITUATION_COMPANIONLEARNING_CLICK)
    }

    /**
     * Combines both cards in one layout. Progress, chapter lines and the next-unit date come from
     * mainBeanCompany, scores come from reportData, and the report link uses mainBeanReport. An
     * empty chapterList skips everything, including adding the view and tracking events.
     */
    fun setCompanyReportData(
        mainBeanCompany: MainBean,
        mainBeanReport: MainBean,
        chapterList: List<ItemCourseCompany>,
        reportData: ItemCourseReport
    ) {
        if (chapterList.isNotEmpty()) {
            include_nocombine.gone()
            include_combine.visible()
            tv_studing_name_combine.text = mainBeanCompany.currentUnitName

            tv_subject_complete_combine.text = mainBeanCompany.currentSubjectName
            tv_studing_spendtime_combine.typeface = bold
            if (mainBeanCompany.totalUnitTime > 0) {
                val timeStr = TimeFormatHelper.formatTimeStr(mainBeanCompany.totalUnitTime)
                tv_studing_spendtime_combine.text = timeStr
            } else {
                tv_studing_spendtime_combine.text = "00'00''"
            }
            val completeCount = mainBeanCompany.currentComplete
            val total = mainBeanCompany.currentTotal
            progress_bar_combine.max = total
            progress_bar_combine.progress = completeCount
            val df = DecimalFormat("##%")
            val sum = if (total == 0) 1f else total.toFloat()
            val format: String = df.format(completeCount / (sum))
            tv_studing_progress_combine.typeface = bold
            tv_studing_progress_combine.text = format
            if (completeCount != total) {
                setLayoutParams(tv_company_all, 55.0f)
                rl_studing_combine.visible()
                rl_studing_complete_combine.gone()
                //倒着取最后一个学习完成后的index,从列表查看学习完就要下移
                var completeIndex = -1
                for (x in chapterList.indices.reversed()) {
                    if (chapterList[x].spentTime > 0) {
                        completeIndex = x
                        break
                    }
                }

                if (chapterList.isNotEmpty()) {
                    // Unlike setCompanyData, there is no separate single-chapter case. With one
                    // chapter, the next-chapter check below fails, so only the current line is
                    // shown.
                    if (completeIndex == 0) {
                        if (completeIndex < chapterList.size) {
                            tv_studing_combine.text =
                                formatStudingChapterName(chapterList[completeIndex])
                            tv_studing_complete_combine.gone()
                            v_line_top_combine.gone()
                            ll_studing_combine.visible()

                        }
                        if (completeIndex + 1 < chapterList.size) {
                            tv_studing_uncomplete_combine.text =
                                formatStudingChapterName(chapterList[completeIndex + 1])
                            v_line_bottom_combine.visible()
                            tv_studing_uncomplete_combine.visible()
                        }

                    } else if (completeIndex > 0 && completeIndex == chapterList.size - 1) {
                        tv_studing_complete_combine.visible()
                        v_line_top_combine.visible()
                        ll_studing_combine.visible()
                        tv_studing_combine.text =
                            formatStudingChapterName(chapterList[completeIndex])
                        if (completeIndex - 1 < chapterList.size) {
                            tv_studing_complete_combine.text =
                                formatStudingChapterName(chapterList[completeIndex - 1])
                        }
                    } else if (completeIndex > 0 && completeIndex < chapterList.size - 1) {
                        tv_studing_complete_combine.visible()
                        v_line_top_combine.visible()
                        ll_studing_combine.visible()
                        v_line_bottom_combine.visible()
                        tv_studing_uncomplete_combine.visible()
                        tv_studing_uncomplete_combine.text =
                            formatStudingChapterName(chapterList[completeIndex + 1])
                        tv_studing_combine.text =
                            formatStudingChapterName(chapterList[completeIndex])
                        tv_studing_complete_combine.text =
                            formatStudingChapterName(chapterList[completeIndex - 1])
                    } else {
                        if (chapterList.size > 1) {//都未开始:显示前两项
                            tv_studing_uncomplete_combine.visible()
                            v_line_bottom_combine.visible()
                            ll_studing_combine.visible()
                            tv_studing_combine.text =
                                formatStudingChapterName(chapterList[0])
                            tv_studing_uncomplete_combine.text =
                                formatStudingChapterName(chapterList[1])
                        }
                    }
                }
            } else {
                //都完成了显示下节课时间
                rl_studing_combine.gone()
                setLayoutParams(tv_company_all, 30.0f)
                rl_studing_complete_combine.visible()
                tv_studing_next_class_combine.text =
                    "下个项目：" + SimpleDateFormat("MM月dd日").format(Date(mainBeanCompany.nextUnitOpenTime * 1000L))

            }
            tv_subject_complete_combine.text = mainBeanCompany.currentSubjectName
            reportData.homework?.let {
                if ("NONE" == it.correctStatus) {
                    v_correcting_combine.visible()
                    rating_score_corrected_combine.gone()
                } else {
                    v_correcting_combine.gone()
                    rating_score_corrected_combine.visible()
                    rating_score_corrected_combine.rating = it.score.toFloat()
                }
            }
            val exam = reportData.exam
            if (exam != null && exam.score >= 0) {
                rl_top_combine.visible()
                tv_studing_score_combine.typeface = bold
                tv_studing_score_combine.text = "${exam.score}"
            } else {
                rl_top_combine.gone()
                tv_no_exam_combine.visible()
            }

            // The link uses mainBeanReport's URL and ids, so the report opened can belong to a
            // different bean than the progress shown above.
            if (!mainBeanReport.homeworkUrl.isNullOrEmpty()) {
                DealDoubleClickHelper.click(v_have_exam_report_combine) {
                    jumpHomeWork(
                        mainBeanReport.homeworkUrl,
                        mainBeanReport.currentClassId,
                        mainBeanReport.currentUnitId,
                        mainBeanReport.currentSubjectId,
                        mainBeanReport.currentCourseId
                    )
                }
            }
            // Adds the view once, then tracks both exposure events because both the companion and
            // report sections are present.
            container.addView(this)
            StatisticsUtil.track(EventParamEnum.FAMILY_HOMEPAGE_LEARNINGSITUATION_COMPANIONLEARNING_ENTRANCEEXIST)
            StatisticsUtil.track(EventParamEnum.FAMILY_HOMEPAGE_LEARNINGSITUATION_CLASSREPORT_ENTRANCEEXIST)

        }
    }


}
