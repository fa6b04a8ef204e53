/*
 * Binds Item entries into ListView-style rows with a rounded cover, the title and the description.
 * No sizes are changed here, so the item layout decides the image dimensions.
 */
package com.garvabex.parents.module.main.adapter

import android.content.Context
import android.widget.ImageView
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.LvCommonAdapter
import com.garvabex.parents.base.adapter.lvadapter.ViewHolder
import com.garvabex.parents.net.bean.response.Item

class MainPart5Adapter(val context: Context, val data: List<Item>) : LvCommonAdapter<Item>(context, R.layout.item_main_part5, data) {
    override fun convert(holder: ViewHolder, item: Item, position: Int) {
        HtGlide.loadRoundCornerImage(context, holder.getView(R.id.iv_content) as ImageView, item.img, 6f, 0, R.mipmap.main_good_work_default)
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_desc, item.description)
    }

}
