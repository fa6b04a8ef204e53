package com.garvabex.parents.module.order.adapter

import android.content.Context
import android.widget.TextView
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.LvCommonAdapter
import com.garvabex.parents.base.adapter.lvadapter.ViewHolder
import com.garvabex.parents.net.bean.response.OrderBean

class OrderAdapter(val context: Context, val data: List<OrderBean>) :
    LvCommonAdapter<OrderBean>(context, R.layout.item_lv_order, data) {
    override fun convert(
        viewHolder: ViewHolder,
        item: OrderBean,
        position: Int
    ) {
        viewHolder.setText(R.id.tv_class_name, item.title)
        // These ids come from com.minolio.vip.R while tv_class_name uses the app's R; all three
        // are looked up in item_lv_order rows.
        viewHolder.setText(com.minolio.vip.R.id.tv_pay_time, "支付时间： " + item.payTime)
        viewHolder.getView<TextView>(com.minolio.vip.R.id.tv_price).text = item.amount

    }

}
