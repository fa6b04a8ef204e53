/*
 * Shows each ChapterInfo's name in an item_review row and draws one row highlighted while all
 * others use the normal style. The highlighted row is the position held in mSelection. select
 * changes that position and redraws the list, and convert checks each bound position against it to
 * pick the icon, background and text color.
 */
package com.garvabex.parents.module.review.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.RecycleCommonAdapter
import com.garvabex.parents.base.adapter.recycleadaper.ViewHolder
import com.garvabex.parents.net.bean.response.ChapterInfo

class ReviewListAdapter(val context: Context, var chapterInfos: MutableList<ChapterInfo>) : RecycleCommonAdapter<ChapterInfo>(context, R.layout.item_review, chapterInfos) {

    /**
     * -1 matches no position, so no row is highlighted until select is called.
     */
    var mSelection = -1

    override fun convert(holder: ViewHolder, item: ChapterInfo, position: Int) {
        if (mSelection == position) {
            HtGlide.loadLocalImage(context, holder.getView(R.id.iv_type) as ImageView, R.mipmap.ic_review_select)
            (holder.getView(R.id.iv_bg) as LinearLayout).setBackgroundResource(R.drawable.ic_review_bg_select)
            holder.setTextColor(com.minolio.vip.R.id.tv_name, context.resources.getColor(R.color.color_884000))
        } else {
            HtGlide.loadLocalImage(context, holder.getView(R.id.iv_type) as ImageView, R.mipmap.ic_review_normal)
            (holder.getView(R.id.iv_bg) as LinearLayout).setBackgroundResource(R.drawable.ic_review_bg_normal)
            holder.setTextColor(com.minolio.vip.R.id.tv_name, context.resources.getColor(R.color.color_bg_white))
        }
        holder.setText(com.minolio.vip.R.id.tv_name, item.info.name)
    }

    fun select(selection: Int) {
        // Negative values are ignored, so once a row is chosen the highlight cannot be cleared
        // again; for example, select(-1) after select(2) keeps row 2 highlighted.
        if (selection < 0) {
            return
        }
        mSelection = selection
        // A full refresh rebinds both the row that was highlighted before and the new one.
        notifyDataSetChanged()
    }

}
