/*
 * Binds parent-class videos into a ListView-style adapter. Each row's container height is set from
 * the screen width before the title, the formatted browse count and the cover image are filled in.
 */
package com.garvabex.parents.module.main.adapter

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.LvCommonAdapter
import com.garvabex.parents.base.adapter.lvadapter.ViewHolder
import com.garvabex.parents.base.extention.formatCount
import com.garvabex.parents.net.bean.response.ParentClassData

class MainParentClassAdapter(val context: Context, val data: List<ParentClassData>) : LvCommonAdapter<ParentClassData>(context, R.layout.item_main_parent_class, data) {
    override fun convert(holder: ViewHolder, item: ParentClassData, position: Int) {
        val frameLayout = holder.getView(R.id.lytContent) as FrameLayout
        // Integer math keeps this a whole pixel count. A 1080-pixel width gives 1080 × 27 = 29160,
        // then / 100 = 291. It runs on every bind, so reused rows get the height as well.
        frameLayout.layoutParams.height = frameLayout.resources.displayMetrics.widthPixels * 27 / 100

        holder.setText(R.id.tv_title, item.videoName)
        holder.setText(R.id.preview_count, formatCount(item.realBrowse))
        HtGlide.loadRoundCornerImage(
            context, holder.getView(R.id.iv_content) as ImageView,
            item.videoCover, 0f, 0, R.mipmap.main_good_work_default
        )

    }
}
