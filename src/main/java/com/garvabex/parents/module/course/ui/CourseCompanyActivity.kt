/*
 * Shows a course unit's companion-learning progress: initData asks the presenter for every
 * chapter, and onGetAllChapter fills in the title, the progress bar, the percentage and the total
 * study time. When there is progress, it also starts polling the chapter being learned. Each
 * onGetLearningChapter reply recomputes every chapter's currentType, counts the practices,
 * rebuilds the list adapter and scrolls to the chapter in focus. onGetAllChapter must run before
 * any learning-chapter reply, because companyBean is lateinit. The polling disposable lives in
 * compositeDisposable, which onDestroy clears.
 */
package com.garvabex.parents.module.course.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.extention.timerObservable
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.dialog.ChapterPracticeDescDialog
import com.garvabex.parents.module.course.adapter.ChapterListAdapter
import com.garvabex.parents.module.course.contract.CourseCompanyContract
import com.garvabex.parents.module.course.presenter.CourseCompanyPresenter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.response.Chapter
import com.garvabex.parents.net.bean.response.CompanyBean
import com.garvabex.parents.pattern.BaseMvpActivityNoTitle
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.TimeFormatHelper
import com.garvabex.parents.base.statusbar.StatusBarSetting
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_course_conpany.*
import org.jetbrains.anko.append
import org.json.JSONObject
import java.text.DecimalFormat
import java.util.Timer

@Route(path = "/course/course_company")
class CourseCompanyActivity : BaseMvpActivityNoTitle<CourseCompanyContract.Presenter>(), CourseCompanyContract.View {
    /**
     * Route parameters are injected by ARouter from the extras "class_id", "subject_id",
     * "course_id" and "unit_id". When an extra is absent, the field keeps its default of 0.
     */
    @Autowired
    @JvmField
    var classId = 0
    @Autowired
    @JvmField
    var subjectId = 0
    @Autowired
    @JvmField
    var courseId = 0
    @Autowired
    @JvmField
    var unitId = 0
    @Autowired
    @JvmField
    var referContent: String? = ""

    /**
     * Stops a second timer from starting if onGetAllChapter runs again; it is set only once a
     * logged-in user starts polling.
     */
    private var isStartInterval = false


    private var isUploadStatistic = false

    override fun createPresenter(): CourseCompanyContract.Presenter = CourseCompanyPresenter()

    override fun getLayoutId(): Int = R.layout.activity_course_conpany

    override fun getStatusBarColor(): Int = Color.TRANSPARENT

    override fun isDefaultLoading(): Boolean = true


    override fun initView() {
        StatusBarSetting.setTransparentStatusBar(this)
        StatusBarSetting.setStatusBarMode(this, false)
        iv_back.setOnClickListener {
            finish()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        DealDoubleClickHelper.click(iv_time_question) {
            ChapterPracticeDescDialog(this).show()
        }
        DealDoubleClickHelper.click(iv_number_question) {
            ChapterPracticeDescDialog(this).show()
        }
    }

    override fun initData() {
        mPresenter.onGetAllChapter(classId, subjectId, courseId, unitId)
    }

    private lateinit var companyBean: CompanyBean
    private var currentChapter: Chapter? = null

    /**
     * Chapters arrive here from the presenter; the learning-chapter reply later mutates the
     * chapter objects held in companyBean.
     */
    override fun onGetAllChapter(companyBean: CompanyBean) {
        setViewState(2)
        this.companyBean = companyBean
        companyBean.unit?.let {
            // Strips those two characters from the title; for example, level 3 with the title
            // "第5课" shows "L3-5".
            tv_course_name.text = "L${it.level}-${it.title.replace("第", "").replace("课", "")}"
            progress_bar.max = it.totalChapter
            progress_bar.progress = it.completeChapter
            tv_progress.typeface = Typeface.createFromAsset(assets, "fonts/BebasBold.ttf")
            // A total of 0 is divided as 1, so it cannot divide by zero; for example, 1 of 3
            // chapters gives 0.333, formatted as "33%".
            tv_progress.text = DecimalFormat("##%").format(
                it.completeChapter.toFloat() / (if (it.totalChapter == 0) 1 else it.totalChapter).toFloat()
            )

        }

        companyBean.chapters?.let {
            if (it.isNotEmpty()) {
                chapterViewStateController(false)
                // The list is shown with its time and polling only when some time was spent or
                // some chapter was completed; otherwise the empty view is shown and the enter-page
                // event is tracked.
                if (companyBean.totalSpendTime != 0 || companyBean.unit.completeChapter!=0) {
                    // Indexes 0, 1 and 2 are used as hours, minutes and seconds, and zero parts
                    // are omitted. For example, [1, 0, 5] becomes "1 小时5 秒", with each number
                    // drawn through BoldSizeSpan.
                    val formatTimeArr = TimeFormatHelper.formatTime(companyBean.totalSpendTime.toLong())
                    val hour = if (formatTimeArr[0] != 0) "${formatTimeArr[0]} " else ""
                    val min = if (formatTimeArr[1] != 0) "${formatTimeArr[1]} " else ""
                    val sec = if (formatTimeArr[2] != 0) "${formatTimeArr[2]} " else ""
                    val timer = SpannableStringBuilder()
                    if (!TextUtils.isEmpty(hour)) {
                        timer.append(SpannableString(hour), BoldSizeSpan(this))
                        timer.append("小时")
                    }
                    if (!TextUtils.isEmpty(min)) {
                        timer.append(SpannableString(min), BoldSizeSpan(this))
                        timer.append("分")
                    }
                    if (!TextUtils.isEmpty(sec)) {
                        timer.append(SpannableString(sec), BoldSizeSpan(this))
                        timer.append("秒")
                    }
                    // All parts are zero when completeChapter alone let the code reach this
                    // branch, so "0 秒" is shown instead of blank text.
                    if (TextUtils.isEmpty(timer)) {
                        timer.append(SpannableString("0 "), BoldSizeSpan(this))
                        timer.append("秒")
                    }
                    tv_time_learn.text = timer
                    // The immediate request fills the screen without waiting for the timer's first
                    // tick.
                    if (!isStartInterval) {
                        mPresenter?.getLearningChapter()
                        startGetLearningChapter()
                    }
                } else {
                    chapterViewStateController(true)
                    isUploadStatistic = true
                    val jsonObject = JSONObject()
                    jsonObject.put("subjectId", subjectId)
                    jsonObject.put("levelNum", companyBean.unit.level)
                    jsonObject.put("unitNum", unitId)
                    jsonObject.put("refererUrl", referContent)
                    StatisticsUtil.track(
                        EventParamEnum.FAMILY_COMPANIONLEARNING_ENTER_PAGE.eventName,
                        jsonObject
                    )
                }
            } else {
                chapterViewStateController(true)
            }
        } ?: let {
            chapterViewStateController(true)
        }
    }

    /**
     * Shows either the empty placeholder, or the chapter list together with the bottom bar, never
     * both.
     */
    private fun chapterViewStateController(isEmpty: Boolean) {
        if (isEmpty) {
            lin_empty.visibility = View.VISIBLE
            lin_bottom_view.visibility = View.GONE
            lv_chapter.visibility = View.GONE
        } else {
            lin_empty.visibility = View.GONE
            lin_bottom_view.visibility = View.VISIBLE
            lv_chapter.visibility = View.VISIBLE
        }
    }

    // Polls the chapter being learned every 15 seconds while logged in.
    private fun startGetLearningChapter() {
        if (!LoginManager.getInstance().isLogin) {
            return
        }
        isStartInterval = true
        // The disposable is kept so that onDestroy can stop the polling.
        compositeDisposable.add(
            Timer().timerObservable(15.toLong()) {
                mPresenter?.let {
                    it.getLearningChapter()
                    LogUtils.e("timer get learning chapter")
                }
            }
        )

    }

    /**
     * The steps run in order: assign states from the learning or review rule, fill gaps before the
     * last finished chapter, force all chapters finished if the unit is complete, then count and
     * render. Each poll repeats all of this on the same chapter objects.
     */
    override fun onGetLearningChapter(chapter: Chapter) {
        currentChapter = chapter
        // The reply's chapter counts as the current one only when it belongs to this course and
        // unit; otherwise every chapter is treated as review.
        if (courseId == chapter.courseId && unitId == chapter.unitId) {
            onLearningChapter(chapter)
        } else {
            onReviewChapter()
        }

        borderDataOperation()

        var isFinishAll = false

        // With totalChapter 0, isFinishAll stays false, even though the completed count also
        // equals 0.
        if (companyBean.unit.totalChapter > 0) {
            isFinishAll = companyBean.unit.totalChapter == companyBean.unit.completeChapter
        }

        var practiceSize = 0
        companyBean.chapters.forEach {
            if (isFinishAll && it.currentType == 0) {
                it.currentType = 1
            }
            // Only finished chapters that are not "video" count as practices. For example, states
            // [1 video, 1 quiz, 2 quiz] give 1.
            if (it.currentType == 1) {
                if (it.chapterType != "video") {
                    practiceSize++
                }
            }
        }
        val number = SpannableStringBuilder()
        val practiceText = SpannableString("$practiceSize ")
        // The bold span covers only the number and its trailing space, so the unit text keeps the
        // default style.
        practiceText.setSpan(BoldSizeSpan(this), 0, practiceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        number.append(practiceText)
        number.append("次")
        tv_number_practice.text = number
        lv_chapter.layoutManager = LinearLayoutManager(this)
        // A new adapter is built on every poll, which redraws the whole list from the updated
        // states.
        lv_chapter.adapter = ChapterListAdapter(this, companyBean.chapters)
        scrollToSelected()

    }


    // Marks every unstarted chapter before the last finished one as finished.
    private fun borderDataOperation() {
        // For example, states [0, 1, 0, 1, 0] give borderIndex 3, so indices 0 and 2 become 1,
        // giving [1, 1, 1, 1, 0]. An index of 0 has nothing before it to fill.
        val borderIndex = companyBean.chapters.indexOfLast { it.currentType == 1 }
        if (borderIndex == -1 || borderIndex <= 0) {
            return
        }
        var i = 0
        while (i < borderIndex) {
            if (companyBean.chapters[i].currentType == 0) {
                companyBean.chapters[i].currentType = 1
            }
            i++
        }

    }

    private fun onReviewChapter() {
        iv_current_state.setImageResource(R.mipmap.review)

        // A chapter becomes 1 when the next chapter has spentTime above 0, and 0 otherwise. The
        // last chapter becomes 1 only if the unit is complete. For example, spentTime [5, 3, 0] in
        // an incomplete unit gives [1, 0, 0].
        companyBean.chapters.forEachIndexed { index, chapter ->
            val nextIndex = index + 1
            if (nextIndex < companyBean.chapters.size) {
                if (companyBean.chapters[nextIndex].spentTime <= 0) {
                    chapter.currentType = 0
                } else {
                    chapter.currentType = 1
                }
            } else {
                if (companyBean.unit.totalChapter == companyBean.unit.completeChapter) {
                    chapter.currentType = 1
                } else {
                    chapter.currentType = 0
                }
            }
        }
    }

    /**
     * This uses the same next-chapter rule as onReviewChapter, but the chapter whose chapterId
     * matches the reply gets 2 or 3 instead of 0 or 1.
     */
    private fun onLearningChapter(chapter: Chapter) {
        iv_current_state.setImageResource(R.mipmap.listening)
        companyBean.chapters.forEachIndexed { index, it ->
            val nextIndex = index + 1
            if (it.chapterId == chapter.chapterId) {
                if (nextIndex < companyBean.chapters.size) {
                    if (companyBean.chapters[nextIndex].spentTime <= 0) {
                        it.currentType = 2
                    } else {
                        it.currentType = 3
                    }
                } else {
                    if (companyBean.unit.totalChapter == companyBean.unit.completeChapter) {
                        it.currentType = 3
                    } else {
                        it.currentType = 2
                    }
                }
            } else {
                if (nextIndex < companyBean.chapters.size) {
                    if (companyBean.chapters[nextIndex].spentTime <= 0) {
                        it.currentType = 0
                    } else {
                        it.currentType = 1
                    }
                } else {
                    if (companyBean.unit.totalChapter == companyBean.unit.completeChapter) {
                        it.currentType = 1
                    } else {
                        it.currentType = 0
                    }
                }
            }
        }
    }

    /**
     * Every network error only ends the loading state; nothing is retried here.
     */
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        setViewState(2)
    }

    /**
     * The set is created on first use, by startGetLearningChapter; clear() disposes the timer that
     * was added to it.
     */
    private val compositeDisposable by lazy { CompositeDisposable() }
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }


    /**
     * Focuses on the first chapter whose state is 0, 2 or 3. If no chapter matches, it scrolls to
     * the last chapter.
     */
    private fun scrollToSelected() {
        val nowChapterIndex = companyBean.chapters.indexOfFirst {
            it.currentType == 0 || it.currentType == 2 || it.currentType == 3
        }

        lv_chapter.scrollToPosition(
            if (nowChapterIndex == -1) {
                companyBean.chapters.size - 1
            } else {
                // Two rows are left above the target when at least three chapters follow it. For
                // example, with 10 chapters, index 5 scrolls to 3, while index 8 scrolls to 8.
                if (nowChapterIndex < companyBean.chapters.size - 3) {
                    nowChapterIndex - 2
                } else nowChapterIndex
            }
        )
    }


    /**
     * Sets the text size to 20 dp, and on each draw swaps the typeface to the bundled Bebas font
     * and the text color to color_333333.
     */
    inner class BoldSizeSpan(val context: Context) : AbsoluteSizeSpan(20, true) {

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // The font is loaded from assets on every updateDrawState call.
            ds.typeface = Typeface.createFromAsset(context.assets, "fonts/BebasBold.ttf")
            ds.color = ContextCompat.getColor(context, R.color.color_333333)
        }
    }

}
