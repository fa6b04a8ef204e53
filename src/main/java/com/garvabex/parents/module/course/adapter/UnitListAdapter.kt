/*
 * Binds course units to list rows with a title, open time, cover image, and either a lock mask or
 * a completion percentage. Locked and unlocked rows each set the mask, the progress text and the
 * card background. Because every branch sets all three, a recycled row never keeps the look of the
 * unit it showed before.
 */
package com.garvabex.parents.module.course.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.garvabex.android.glidekit.GlideApp
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.LvCommonAdapter
import com.garvabex.parents.base.adapter.lvadapter.ViewHolder
import com.garvabex.parents.net.bean.response.UnitBean
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

class UnitListAdapter(val context: Context, val data: List<UnitBean>) :
        LvCommonAdapter<UnitBean>(context, R.layout.item_course_unit, data) {
    override fun convert(holder: ViewHolder, item: UnitBean, position: Int) {
        holder.setText(com.minolio.vip.R.id.tv_course_name, item.title)
        // openTime is passed to Date as epoch milliseconds and formatted in the default time zone.
        val formatTime = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(item.openTime))
        holder.setText(com.minolio.vip.R.id.tv_course_time, formatTime)
        // The default course image is shown both while loading and after a failed load.
        GlideApp.with(context).load(item.avatar).placeholder(R.mipmap.course_default)
                .error(R.mipmap.course_default).into(holder.getView<ImageView>(R.id.iv_course))

        if (item.locked) {
            holder.setVisible(R.id.lin_mask, View.VISIBLE)
            holder.setVisible(com.minolio.vip.R.id.tv_progress, View.GONE)
            holder.setBackgroundRes(R.id.frame_content, R.drawable.card_bg_corner_gray_6)
        } else {
            holder.setVisible(R.id.lin_mask, View.GONE)
            holder.setVisible(com.minolio.vip.R.id.tv_progress, View.VISIBLE)
            holder.setBackgroundRes(R.id.frame_content, R.drawable.card_bg_corner_6)
            // avoid division by zero when no chapters exist
            val totalChapter = if (item.totalChapter == 0) 1f else item.totalChapter.toFloat()
            // The ##% pattern multiplies the ratio by 100 and rounds it, so 3 of 4 chapters gives
            // 75%; with no chapters the divisor is 1, and none completed shows 0%.
            val formatPercent = DecimalFormat("##%").format(item.completeChapter / totalChapter)
            holder.setText(com.minolio.vip.R.id.tv_progress, formatPercent)
        }
    }
}
