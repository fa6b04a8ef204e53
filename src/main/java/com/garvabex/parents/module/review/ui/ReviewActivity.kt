/*
 * Builds its list once from ChapterInfos.currentChapterInfo, keeping only VIDEO items. The adapter
 * and play share that list, so a row position and a play position refer to the same video. play
 * marks the row and points ReviewVideoView at the mobile URL, falling back to qiniuUrl when that
 * is empty.
 */
package com.garvabex.parents.module.review.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.R
import com.garvabex.parents.commondata.ChapterInfos
import com.garvabex.parents.module.review.adapter.ReviewListAdapter
import com.garvabex.parents.net.bean.response.ChapterInfo
import com.garvabex.parents.pattern.BaseStateTitleActivity

/**
 * Replays the current unit's lesson videos. Starts at the last video before the chapter whose
 * sequence arrives in "sequeue"; tapping a row plays that video.
 */
@Route(path = "/course/review")
class ReviewActivity : BaseStateTitleActivity() {
    private val videos: MutableList<ChapterInfo> by lazy {
        ChapterInfos.currentChapterInfo.filter { it.itemType == "VIDEO" }.toMutableList()
    }
    private lateinit var adapter: ReviewListAdapter

    override fun getLayoutId() = R.layout.activity_review
    override fun getTitleContent() = "回看"

    override fun initView() {
        adapter = ReviewListAdapter(this, videos)
        adapter.setOnItemClickListener { _, _, position -> play(position) }
        findViewById<RecyclerView>(R.id.rv_review).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_review).adapter = adapter
    }

    override fun initData() {
        val sequence = intent.getIntExtra("sequeue", Int.MAX_VALUE)
        // With sequences 1, 3, 5 and a "sequeue" of 4, the start index is 1 (sequence 3). A
        // "sequeue" of 1 matches nothing, and the resulting -1 is raised to 0. With no extra,
        // Int.MAX_VALUE picks the last video.
        play(videos.indexOfLast { it.sequence < sequence }.coerceAtLeast(0))
    }

    private fun play(position: Int) {
        // getOrNull makes an empty list or an out-of-range position do nothing.
        val video = videos.getOrNull(position) ?: return
        adapter.select(position)
        findViewById<ReviewVideoView>(R.id.review_video)
            .setDataSource(video.info.mobileQiniuUrl.ifEmpty { video.info.qiniuUrl })
    }
}
