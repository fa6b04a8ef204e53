/*
 * Binds each CourseBean into a list row built from item_course_level, showing a trimmed course
 * name, an "L"-prefixed level badge and a 0–100 progress bar. Locked courses show the unlock panel
 * and a gray badge, reset the bar to 0 and hide the percent label. Unlocked courses hide that
 * panel and fill both the bar and the label from progressPrecent.
 */
package com.garvabex.parents.module.course.adapter

import android.content.Context
import android.view.View
import android.widget.ProgressBar

import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.LvCommonAdapter
import com.garvabex.parents.base.adapter.lvadapter.ViewHolder
import com.garvabex.parents.net.bean.response.CourseBean

import java.text.DecimalFormat

class CourseAdapter(
    val context: Context,
    val data: MutableList<CourseBean>

) : LvCommonAdapter<CourseBean>(context, R.layout.item_course_level, data) {

    override fun convert(holder: ViewHolder, item: CourseBean, position: Int) {
        val newName: String
        // If the name has a space, the text is kept from the first space to the end, so the space
        // stays at the front. For example, "Level One" becomes " One".
        if (item.name.contains(" ")) {
            val index = item.name.indexOf(" ", 0, false)
            newName = item.name.substring(index, item.name.length)
        } else {
            newName = item.name
        }
        holder.setText(com.minolio.vip.R.id.tv_course_name, newName)
        holder.setText(R.id.tv_level, ("L" + item.level))
        val progressBar = holder.getView<ProgressBar>(com.minolio.vip.R.id.progress_bar)
        // A max of 100 means progressPrecent is read as a value on a 0–100 scale.
        progressBar.setMax(100)

        if (item.locked) {
            // Both branches set the same views, so a recycled row never keeps the locked or
            // unlocked look of an earlier course.
            holder.setVisible(R.id.lin_unlock, View.VISIBLE)
            holder.setBackgroundRes(R.id.tv_level, R.drawable.course_level_bg_gray)
            holder.setVisible(R.id.tv_course_progress, View.GONE)
            holder.getView<ProgressBar>(com.minolio.vip.R.id.progress_bar).setProgress(0)
        } else {
            holder.setVisible(R.id.lin_unlock, View.GONE)
            holder.setBackgroundRes(R.id.tv_level, R.drawable.course_level_bg)
            // toInt truncates any fraction before the value reaches the bar.
            holder.getView<ProgressBar>(com.minolio.vip.R.id.progress_bar).setProgress(item.progressPrecent.toInt())
            // The "##%" pattern multiplies its argument by 100, so the value is divided by 100
            // before formatting.
            val format = DecimalFormat("##%").format(item.progressPrecent / 100)
            holder.setText(R.id.tv_course_progress, format)
            holder.setVisible(R.id.tv_course_progress, View.VISIBLE)
        }

    }

}
