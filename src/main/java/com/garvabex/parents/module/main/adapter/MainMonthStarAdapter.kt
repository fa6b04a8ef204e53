/*
 * Fills each month-star recycler row from a MonthStarData. It loads the video cover with the work
 * default placeholder, then shows the video name as the title, the formatted browse count, and the
 * nickname in the description field.
 */
package com.garvabex.parents.module.main.adapter

import android.content.Context
import android.widget.ImageView
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.RecycleCommonAdapter
import com.garvabex.parents.base.adapter.recycleadaper.ViewHolder
import com.garvabex.parents.base.extention.formatCount
import com.garvabex.parents.net.bean.response.MonthStarData

class MainMonthStarAdapter(val context: Context, val data: List<MonthStarData>) :
    RecycleCommonAdapter<MonthStarData>(context, R.layout.item_main_month_star, data) {
    override fun convert(holder: ViewHolder, item: MonthStarData, position: Int) {
        HtGlide.loadRoundCornerImage(
            context, holder.getView(R.id.iv_content) as ImageView,
            item.videoCover, 0f, 0, R.mipmap.main_good_work_default
        )
        holder.setText(R.id.tv_title, item.videoName)
        // The raw realBrowse number goes through formatCount for display, and no reading suffix is
        // added here, unlike the knowledge list.
        holder.setText(R.id.preview_count, formatCount(item.realBrowse))
        holder.setText(R.id.tv_desc, item.nickName)
    }

}
