/*
 * Fills ExpireCoupon rows with the name, the expiry and send time strings, and the price. The
 * amount text is then restyled with a font from the app's assets.
 */
package com.garvabex.parents.module.mine.adapter

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.LvCommonAdapter
import com.garvabex.parents.base.adapter.lvadapter.ViewHolder
import com.garvabex.parents.net.bean.response.ExpireCoupon

class ScholarShipAdapter(val context: Context, val data: MutableList<ExpireCoupon>) : LvCommonAdapter<ExpireCoupon>(context, R.layout.item_lv_schola_ship, data) {
    override fun convert(viewHolder: ViewHolder, item: ExpireCoupon, position: Int) {
        viewHolder.setText(R.id.tv_ship_title, item.name)
        viewHolder.setText(R.id.tv_valid_time, item.expireTimeString)
        viewHolder.setText(R.id.tv_get_time, item.sendTimeString)
        viewHolder.setText(R.id.tv_amount, item.price)

        val tvAmount = viewHolder.getView<TextView>(R.id.tv_amount)
        // The typeface is loaded from assets again on every bind, with nothing cached between
        // rows. createFromAsset throws if the font file is absent.
        val face = Typeface.createFromAsset(context.assets, "fonts/BebasBold.ttf")
        tvAmount.typeface = face

    }

}
