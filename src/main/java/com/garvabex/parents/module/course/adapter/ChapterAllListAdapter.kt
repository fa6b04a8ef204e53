/*
 * Binds course units into rows of a single layout, and isMorton decides which of two item shapes
 * the rows hold. Each row shows the unit name and then one of two states: a locked state with an
 * optional start date, or an unlocked state with a progress bar and a percentage. The divider
 * under a row is hidden for the last position.
 */
package com.garvabex.parents.module.course.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.RecycleCommonAdapter
import com.garvabex.parents.base.adapter.recycleadaper.ViewHolder
import com.garvabex.parents.net.bean.response.ChapterInfoBean
import com.garvabex.parents.net.bean.response.LevelUnitBaseItem
import com.garvabex.parents.net.bean.response.LevelUnitItem

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * isMorton fixes the concrete type every item must have: LevelUnitItem when true, ChapterInfoBean
 * when false. The casts in convert throw ClassCastException for any other type.
 */
class ChapterAllListAdapter(val context: Context, val data: List<LevelUnitBaseItem>, val isMorton: Boolean) :
        RecycleCommonAdapter<LevelUnitBaseItem>(context, R.layout.item_course_all_levellist, data) {
    override fun convert(holder: ViewHolder, item: LevelUnitBaseItem, position: Int) {
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val vBottomLine = holder.getView<View>(R.id.v_bottom_line)
        val tvStudyLock = holder.getView<TextView>(R.id.tv_study_lock)
        val llStudyProgress = holder.getView<LinearLayout>(R.id.ll_study_progress)
        val progressBarStudy = holder.getView<ProgressBar>(R.id.progress_bar_study)
        val tvStudyProgress = holder.getView<TextView>(R.id.tv_study_progress)

        //morton
        if (isMorton) {
            item as LevelUnitItem
            tvName.text = item.name
            if (item.locked) {
                tvName.setTextColor(context.resources.getColor(R.color.color_50_333333))
                tvStudyLock.visibility = View.VISIBLE
                // A beginTime of 0 gives a blank label; any other value is read as epoch
                // milliseconds and shown as month/day followed by a suffix.
                tvStudyLock.text = if (item.beginTime != 0L)
                    SimpleDateFormat("MM/dd").format(Date(item.beginTime)) + "日开课"
                else ""
                llStudyProgress.visibility = View.GONE
            } else {
                tvName.setTextColor(context.resources.getColor(R.color.color_333333))
                tvStudyLock.visibility = View.GONE
                llStudyProgress.visibility = View.VISIBLE
                progressBarStudy.max = 100
                progressBarStudy.progress = item.completePercent
                // completePercent is read as 0 to 100: 45 becomes 0.45, which the "#%" pattern
                // prints as "45%".
                tvStudyProgress.text = DecimalFormat("#%").format(
                        item.completePercent / 100f)
            }

            // Only the last row hides its divider. data.size is read at bind time, so a row that
            // stops being last shows its line again only after it is bound again.
            if (position == data.size - 1) {
                vBottomLine.visibility = View.GONE
            } else {
                vBottomLine.visibility = View.VISIBLE
            }

        } else {
            //pelvibex
            item as ChapterInfoBean
            // Uses the "levelUnitList" entry of unitShowName when the map exists and holds a
            // non-null value for that key; otherwise it falls back to name.
            tvName.text = item.unitShowName?.get("levelUnitList") ?: item.name
            if (item.locked) {
                tvName.setTextColor(context.resources.getColor(R.color.color_50_333333))
                tvStudyLock.visibility = View.VISIBLE
                tvStudyLock.text = if (item.openTime != 0L)
                    SimpleDateFormat("MM/dd").format(Date(item.openTime)) + "日开课"
                else ""
                llStudyProgress.visibility = View.GONE
            } else {
                tvName.setTextColor(context.resources.getColor(R.color.color_333333))
                tvStudyLock.visibility = View.GONE
                llStudyProgress.visibility = View.VISIBLE
                // In this branch the bar shows a raw chapter count against totalChapter rather
                // than a percentage.
                progressBarStudy.max = item.totalChapter
                progressBarStudy.progress = item.completeChapter
                // The division is done in Float and guarded against zero: 3 of 4 gives 0.75, shown
                // as "75%". With totalChapter 0 the divisor becomes 1, so 0 completed shows "0%".
                tvStudyProgress.text = DecimalFormat("##%").format((item.completeChapter /
                        if (item.totalChapter == 0) 1f else item.totalChapter.toFloat()))
            }

            if (position == data.size - 1) {
                vBottomLine.visibility = View.GONE
            } else {
                vBottomLine.visibility = View.VISIBLE
            }
        }



    }
}
