/*
 * Binds article entries into recycler rows. Each row gets a cover sized from the screen width, the
 * article title, and the read count formatted with a 人阅读 suffix. Only on the last row does
 * showBottom decide whether the divider and the end-of-list label appear. Every other row shows
 * the divider and hides the label.
 */
package com.garvabex.parents.module.main.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.RecycleCommonAdapter
import com.garvabex.parents.base.adapter.recycleadaper.ViewHolder
import com.garvabex.parents.base.extention.formatCount
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.net.bean.response.ArticleData

class MainKnowledgeAdapter(val context: Context, val data: List<ArticleData>,val showBottom:Boolean) : RecycleCommonAdapter<ArticleData>(context, R.layout.item_main_knowledge, data) {

    var picWidth = 100
    var picHeight = 70

    init {
        // Width is set once here. On a 1080-pixel screen, 1080 × 0.27 = 291.6, which truncates to
        // 291.
        picWidth = (this.context.resources.displayMetrics.widthPixels * 0.27).toInt()

        // The height keeps a 0.7 ratio to the width, so the example gives 291 × 0.7 = 203.7, which
        // truncates to 203.
        picHeight = (picWidth * 0.7).toInt()

    }

    override fun convert(holder: ViewHolder, item: ArticleData, position: Int) {
        val iv = holder.getView(R.id.iv_content) as ImageView
        iv.layoutParams.width = picWidth
        iv.layoutParams.height = picHeight
        HtGlide.loadRoundCornerImage(context,holder.getView(R.id.iv_content) as ImageView, item.articleCover,0f,0,R.mipmap.main_good_work_default)
        holder.setText(R.id.tv_title,item.articleTitle)
        holder.setText(R.id.tv_viewer_count,String.format("%s人阅读",formatCount(item.realBrowse)))
        // Visibility is set explicitly in these branches because holders are reused and would
        // otherwise keep another row's state.
        if (position == data.size - 1) {
            if(showBottom){
                holder.getView<View>(R.id.v_bottom_line).visible()
                holder.getView<View>(R.id.tv_last_data).visible()
            }else{
                holder.getView<View>(R.id.v_bottom_line).gone()
            }

        } else {
            holder.getView<View>(R.id.v_bottom_line).visible()
            holder.getView<View>(R.id.tv_last_data).gone()

        }
    }
}
