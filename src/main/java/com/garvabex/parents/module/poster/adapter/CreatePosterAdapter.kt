/*
 * Binds each Poster into an item_create_poster row of the shared recycler adapter base. The poster
 * flagged isCurrent gets a selection background, and every row loads its externalizationPosterUrl
 * image as a rounded, centre-inside thumbnail.
 */
package com.garvabex.parents.module.poster.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout

import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.RecycleCommonAdapter
import com.garvabex.parents.base.adapter.recycleadaper.ViewHolder
import com.garvabex.parents.net.bean.response.Poster

class CreatePosterAdapter(val context: Context, val data: List<Poster>) : RecycleCommonAdapter<Poster>(context, R.layout.item_create_poster, data) {
    /**
     * 设置item不同的状态，颜色，选择与未选择
     */
    override fun convert(holder: ViewHolder, item: Poster, position: Int) {
        val rlPoster: RelativeLayout = holder.getView(R.id.rl_poster)
        if (item.isCurrent) {
            rlPoster.background = context.resources.getDrawable(R.drawable.bg_create_poster_small_select)
        } else {
            // Rows can be rebound to other posters, so the background is cleared explicitly;
            // otherwise a rebound row could keep the highlight from an earlier current poster.
            rlPoster.background = null
        }
        HtGlide.loadRoundCornerCenterInsideImage(context, holder.getView<ImageView>(R.id.iv_select_poster), item.externalizationPosterUrl)
    }

}
