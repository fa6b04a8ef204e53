package com.garvabex.parents.module.mine.adapter

import android.content.Context
import android.widget.ImageView
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.LvCommonAdapter
import com.garvabex.parents.base.adapter.lvadapter.ViewHolder
import com.garvabex.parents.net.bean.response.WeiAccountData

/**
 * One row per WeiAccountData: a circular avatar with default_head as placeholder, and the wxname.
 * View ids come from com.minolio.vip.R.
 */
class AccountAdapter(val context: Context, val data: MutableList<WeiAccountData>) :
    LvCommonAdapter<WeiAccountData>(context, R.layout.item_wei_account, data) {
    override fun convert(holder: ViewHolder, item: WeiAccountData, position: Int) {
        HtGlide.loadCircleImage(
            context,
            holder.getView<ImageView>(com.minolio.vip.R.id.iv_head),
            item.avatar,
            R.mipmap.default_head
        )

        holder.setText(com.minolio.vip.R.id.tv_name, item.wxname)
    }
}
