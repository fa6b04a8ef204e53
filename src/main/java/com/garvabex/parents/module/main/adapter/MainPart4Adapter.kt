/*
 * Shows Item entries in a ListView-style adapter. Each row has a title and an image whose height
 * is computed once from the screen width.
 */
package com.garvabex.parents.module.main.adapter

import android.content.Context
import android.widget.ImageView
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.LvCommonAdapter
import com.garvabex.parents.base.adapter.lvadapter.ViewHolder
import com.garvabex.parents.net.bean.response.Item

class MainPart4Adapter(val context :Context, val data :List<Item>) : LvCommonAdapter<Item>(context, R.layout.item_main_part4, data) {

    var height = 150

    init {
        // The starting 150 is replaced here at construction. A 1080-pixel width gives 1080 × 0.24
        // = 259.2, truncated to 259, and every row then uses that value.
        height = (context.resources.displayMetrics.widthPixels * 0.24).toInt()
    }

    override fun convert(holder: ViewHolder, item: Item, position: Int) {

        val layoutParams = (holder.getView(R.id.iv_content) as ImageView).layoutParams
        layoutParams.height = height
        HtGlide.loadRoundCornerImage(context,holder.getView(R.id.iv_content) as ImageView, item.img,15f,0,R.mipmap.main_part4_default)
        holder.setText(R.id.tv_title,item.title)
    }
}
