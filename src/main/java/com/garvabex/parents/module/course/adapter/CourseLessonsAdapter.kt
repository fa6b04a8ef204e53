/*
 * Binds each ActivityClassBean into a RecyclerView card. The card loads the unit avatar as a
 * rounded image and covers it with two mask views when the card is locked. It also sets the unit
 * name and hands the chapter counts to studyProgress, which fills the progress bar and a
 * percentage label. studyProgress reads only its arguments and the views it is given, so it can be
 * called for any row.
 */
package com.garvabex.parents.module.course.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.RecycleCommonAdapter
import com.garvabex.parents.base.adapter.recycleadaper.ViewHolder
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.net.bean.response.ActivityClassBean

import java.text.DecimalFormat

class CourseLessonsAdapter(
    val context: Context,
    lessons: MutableList<ActivityClassBean>
) : RecycleCommonAdapter<ActivityClassBean>(context, R.layout.item_activity_course, lessons) {

    override fun convert(holder: ViewHolder, item: ActivityClassBean, position: Int) {
        val ivCover = holder.getView<ImageView>(com.minolio.vip.R.id.iv_cover)
        val vSmallMask = holder.getView<View>(com.minolio.vip.R.id.v_small_mask)
        val vSmallMaskLock = holder.getView<View>(com.minolio.vip.R.id.v_small_mask_lock)
        val llLessonProgress = holder.getView<LinearLayout>(R.id.ll_lesson_progress)
        val progressBarLesson = holder.getView<ProgressBar>(R.id.progress_bar_lesson)
        val tvLessonProgress = holder.getView<TextView>(R.id.tv_lesson_progress)

        // corner radius and the following int argument keep their defaults
        HtGlide.loadRoundCornerImage(
            context,
            ivCover,
            checkScheme(item.unit.avatar),
            placeholder = R.mipmap.main_good_work_default
        )
        // Only the exact string "LOCKED" shows the masks. Any other status hides both, so a
        // recycled holder never keeps a stale lock overlay.
        if (item.cardStatus == "LOCKED") {
            vSmallMask.visible()
            vSmallMaskLock.visible()
        } else {
            vSmallMask.gone()
            vSmallMaskLock.gone()
        }
        holder.setText(com.minolio.vip.R.id.tv_name, item.unit.name)
        studyProgress(
            item.totalChapter,
            item.completeChapter,
            llLessonProgress,
            progressBarLesson,
            tvLessonProgress
        )
    }

    /**
     * 学习进度
     */
    fun studyProgress(
        totalChapter: Int,
        completeChapter: Int,
        ll: LinearLayout,
        progressBar: ProgressBar,
        tv: TextView
    ) {
        // A total of 0 is replaced by 1 as the divisor, so the percent stays finite. For example,
        // 0 of 0 chapters gives 0/1 and is shown as "0%".
        val divide: Float = (if (totalChapter == 0) 1F else totalChapter).toFloat()
        // This is float division. For example, 3 of 8 gives 0.375, which "##%" formats as "38%".
        val percent = completeChapter / divide
        val format = DecimalFormat("##%").format(percent)
        // The container is made visible on every bind, so a hidden container from an earlier use
        // of the view is shown again.
        ll.visible()
        // The bar uses raw chapter counts, not the percent. When the total is 0, both max and
        // progress come from the real values, not from the substituted divisor.
        progressBar.max = totalChapter
        progressBar.progress = completeChapter
        tv.text = format
    }
}
