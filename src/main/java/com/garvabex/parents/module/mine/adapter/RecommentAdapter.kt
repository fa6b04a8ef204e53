/*
 * Fills RecommendActivity.RemarkBean rows with the score plus "分", the description, and a selected
 * or normal circle icon. Selection lives on each item, so changing isSelected shows only when the
 * row is bound again.
 */
package com.garvabex.parents.module.mine.adapter

import android.content.Context
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.LvCommonAdapter
import com.garvabex.parents.base.adapter.lvadapter.ViewHolder
import com.garvabex.parents.module.mine.ui.RecommendActivity

class RecommentAdapter(val context: Context, val data: MutableList<RecommendActivity.RemarkBean>) : LvCommonAdapter<RecommendActivity.RemarkBean>(context, R.layout.item_recommend, data) {
    override fun convert(viewHolder: ViewHolder, item: RecommendActivity.RemarkBean, position: Int) {
        viewHolder.setText(R.id.tv_score, item.score.toString() + "分")
        // This view id comes from com.minolio.vip.R, not the app's own R.
        viewHolder.setText(com.minolio.vip.R.id.tv_desc, item.desc)

        viewHolder.setImageResource(R.id.iv_status, if (item.isSelected) R.mipmap.circle_selected else R.mipmap.circle_normal)
    }
}
