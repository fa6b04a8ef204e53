/*
 * Loads the activity lessons of subjectId into a two-column grid. A tap on an unlocked lesson
 * stores it in openLesson, saves the visit and requests all chapters together with the learned
 * ones. The answer fills the shared ChapterInfos.currentChapterInfo and decides which screen opens
 * with the chapter, subject and lesson.
 */
package com.garvabex.parents.module.course.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.R
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.commondata.ChapterInfos
import com.garvabex.parents.module.course.adapter.CourseLessonsAdapter
import com.garvabex.parents.module.course.contract.ActivityLessonsContract
import com.garvabex.parents.module.course.presenter.CourseActivityLessonPresenter
import com.garvabex.parents.net.bean.response.ActivityClassBean
import com.garvabex.parents.net.bean.response.ChapterInfo
import com.garvabex.parents.net.bean.response.ChapterLearnedBean
import com.garvabex.parents.net.bean.response.ICommons
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter

/**
 * Parent–child activity lessons of one subject. Tapping an unlocked lesson records the visit,
 * loads its chapters with the learned ones and opens the current chapter (video screen or lesson IDE).
 */
@Route(path = "/coiurse/activity_lessons")
class CourseActivityLessonsActivity : BaseMvpActivity<ActivityLessonsContract.Presenter>(), ActivityLessonsContract.View {
    /**
     * Uses subject 1 when the extra is missing.
     */
    private val subjectId by lazy { intent.getIntExtra("subjectId", 1) }
    private var lessons: List<ActivityClassBean> = listOf()
    /**
     * Held until the chapters arrive; a second tap before then replaces it, so the later lesson
     * opens.
     */
    private var openLesson: ActivityClassBean? = null

    override fun createPresenter(): ActivityLessonsContract.Presenter = CourseActivityLessonPresenter()
    override fun getLayoutId() = R.layout.activity_course_recycler
    override fun getTitleContent() = "活动课"
    override fun isDefaultLoading() = true

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_course_list).layoutManager = GridLayoutManager(this, 2)
    }

    override fun initData() {
        mPresenter.getActivityLesson(subjectId)
    }

    override fun onGetActivityLesson(lessons: List<ActivityClassBean>?) {
        setViewState(2)
        this.lessons = lessons.orEmpty()
        val adapter = CourseLessonsAdapter(this, this.lessons.toMutableList())
        adapter.setOnItemClickListener { _, _, position ->
            val lesson = this.lessons[position]
            if (lesson.cardStatus == "LOCKED") {
                ToastUtil.showToast("活动课还未解锁哦~")
            } else {
                openLesson = lesson
                // The visit record and the chapter request are sent together; navigation waits
                // only for the chapters.
                mPresenter.saveActivityLessonRecord(lesson.categoryId, lesson.id)
                mPresenter.getAllChaptersAndLearnedChapters(subjectId, lesson.unitId)
            }
        }
        findViewById<RecyclerView>(R.id.rv_course_list).adapter = adapter
    }

    override fun onGetChaptersAndLearnedChapter(data: List<ICommons>) {
        // Chapters that arrive when no lesson was tapped are ignored.
        val lesson = openLesson ?: return
        // The response mixes both kinds. They are split by type and merged into the shared
        // ChapterInfos state.
        ChapterInfos.currentChapterInfo =
            ChapterInfos.assembleData(data.filterIsInstance<ChapterInfo>(), data.filterIsInstance<ChapterLearnedBean>())
        // Opens the current chapter when ChapterInfos names one, otherwise the first chapter. An
        // empty list shows a toast and opens nothing.
        val chapter = ChapterInfos.getCurrentChapter() ?: ChapterInfos.currentChapterInfo.firstOrNull()
        if (chapter == null) {
            ToastUtil.showToast("活动课暂无内容")
            return
        }
        // A video chapter plays on the video screen, a project or exam opens the lesson IDE (as the IDE's own chapter jumps go).
        RouterEnter(this).build(if (chapter.itemType == "VIDEO") "/video/screen" else "/web/lesson_ide").push(
            hashMapOf("chapter" to chapter, "subjectId" to subjectId, "lesson" to lesson, "isActivityLesson" to true)
        )
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        setViewState(2)
        ToastUtil.showToast(erMsg)
    }
}
