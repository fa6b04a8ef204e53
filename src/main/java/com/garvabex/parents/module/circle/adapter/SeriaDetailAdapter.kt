/*
 * Lists the units of a series, drawing the current unit with a different row from the others. The
 * two delegates split items on isCurrent, so each item matches exactly one of them. The current
 * unit shows its name plus a description block, and every other unit shows only its name, greyed
 * when isRead is true.
 */
package com.garvabex.parents.module.circle.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.lvadapter.ItemViewDelegate
import com.garvabex.parents.base.adapter.lvadapter.MultiItemTypeAdapter
import com.garvabex.parents.base.adapter.lvadapter.ViewHolder
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.net.bean.response.Units

class SeriaDetailAdapter(context: Context, val data: List<Units>) :
    MultiItemTypeAdapter<Units>(context, data) {

    init {
        addItemViewDelegate(ReadingDelegate())
        addItemViewDelegate(ReadDelegate())
    }

    inner class ReadingDelegate : ItemViewDelegate<Units> {
        override fun isForViewType(item: Units, position: Int): Boolean {
            return item.isCurrent
        }

        override fun convert(holder: ViewHolder, t: Units, position: Int) {

            holder.setText(R.id.tv_series_title, t.unit.name)
            val description = t.unit.description
            val tvContent = holder.getView(R.id.tv_series_content) as TextView
            // TextUtils.isEmpty is true for both null and "", so the description view is hidden in
            // either case and shown with the text otherwise. Both branches run so that recycled
            // rows are reset.
            if (!TextUtils.isEmpty(description)) {
                tvContent.visible()
                tvContent.text = description
            }else {
                tvContent.gone()
            }

        }

        override fun getItemViewLayoutId(): Int {
            return R.layout.item_series_detail_readed
        }
    }

    inner class ReadDelegate : ItemViewDelegate<Units> {
        override fun isForViewType(item: Units, position: Int): Boolean {
            return !item.isCurrent
        }

        override fun convert(holder: ViewHolder, t: Units, position: Int) {

            val tvDesc = holder.getView(R.id.tv_series_unread_title) as TextView
            holder.setText(R.id.tv_series_unread_title, t.unit.name)
            // Read units use #999999 and unread ones #333333; a colour is set on every bind.
            if (t.isRead) {
                tvDesc.setTextColor(Color.parseColor("#999999"))
            } else {
                tvDesc.setTextColor(Color.parseColor("#333333"))
            }

        }

        override fun getItemViewLayoutId(): Int {
            return R.layout.item_series_detail_unread
        }
    }
}
