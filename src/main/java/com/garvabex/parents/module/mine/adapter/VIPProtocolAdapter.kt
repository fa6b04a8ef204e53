/*
 * Binds protocol entries so that a run of consecutive entries sharing a multiBodyId sits under one
 * company heading: only the first entry of each run shows tv_company_name. Every row shows
 * protocolName as that heading and secondProtocolName beneath it.
 */
package com.garvabex.parents.module.mine.adapter

import android.content.Context
import android.view.View
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.RecycleCommonAdapter
import com.garvabex.parents.base.adapter.recycleadaper.ViewHolder
import com.garvabex.parents.net.bean.response.VipProtocolBean

class VIPProtocolAdapter(
        val context: Context,
        var data: List<VipProtocolBean.ProtocolInfo>
) : RecycleCommonAdapter<VipProtocolBean.ProtocolInfo>(context, R.layout.item_vip_protocol, data) {

    override fun convert(holder: ViewHolder, item: VipProtocolBean.ProtocolInfo, position: Int) {
        // Reset to visible first so that a GONE set in an earlier bind of the same holder does not
        // carry over. For example, ids A, A, B show headings at positions 0 and 2 only.
        holder.getView<View>(R.id.tv_company_name).visibility = View.VISIBLE
        if(position > 0){
            // hide the company name when the previous item belongs to the same body
            val multiBodyId = item.multiBodyId
            val data = getData(position - 1)?.multiBodyId
            if(data != null && multiBodyId == data){
                holder.getView<View>(R.id.tv_company_name).visibility = View.GONE
            }
        }
        val protocolName = item.protocolName
        holder.setText(R.id.tv_company_name, protocolName)
        val secondProtocolName = item.secondProtocolName
        holder.setText(R.id.tv_protocol_name, secondProtocolName)

    }

    fun getData(position: Int): VipProtocolBean.ProtocolInfo? = if (data == null || position >= data.size) null else data[position]
}
