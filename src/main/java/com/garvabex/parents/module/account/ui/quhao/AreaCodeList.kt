/*
 * A FrameLayout that shows a vertical scrolling list of dialing codes taken from
 * addQuhaoHelper.countryCodeArr when it is built. Each row shows the entry's name and its code
 * with a leading "+". The row whose code and country both equal addQuhaoHelper.countryCode is
 * drawn bold on a selected background. Tapping a row passes the entry and its position to the
 * listener, then rebinds the whole list so the highlight is worked out again from the helper. A
 * new list can be pushed in later through adapter.updateView.
 */
package com.garvabex.parents.module.account.ui.quhao

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.net.bean.response.CountryCode

/**
 * 手机号区号列表
 */
class AreaCodeList(
    var activity: Context,
    val addQuhaoHelper: AddQuhaoHelper,
    var onItemSelectedInterface: OnItemSelectedInterface?
) : FrameLayout(activity) {

    interface OnItemSelectedInterface {
        fun onItemSelected(view: View, data: CountryCode, position: Int)
    }

    inner class AreaCodeHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var area_code_name: TextView = itemView.findViewById(R.id.area_code_name)
        var area_code: TextView = itemView.findViewById(R.id.area_code)
    }

    /**
     * The listener is copied into the adapter's own field when the adapter is built, so giving the
     * outer onItemSelectedInterface a new value later does not reach the adapter.
     */
    inner class AreaCodeAdapter(var data: List<CountryCode>?, onItemSelectedInterface: OnItemSelectedInterface?) :
        RecyclerView.Adapter<AreaCodeHolder>() {
        var onItemSelectedInterface: OnItemSelectedInterface? = null

        /**
         * Replaces the list and rebinds every row; a null list shows nothing, since getItemCount
         * then returns 0.
         */
        fun updateView(data: List<CountryCode?>?) {
            this.data = data as List<CountryCode>?
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AreaCodeHolder {
            val inflate: View =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_area_code_adapter, parent, false)
            return AreaCodeHolder(inflate)
        }

        override fun onBindViewHolder(holder: AreaCodeHolder, position: Int) {
            holder.area_code_name.text =
                if (data == null) "" else data!![position]?.name ?: ""
            holder.area_code.text = "+" + data?.let {
                it[position]?.code
            }
            // Without a listener a tap is only tracked; with one, every row is rebound after the
            // callback so the highlight can move.
            holder.itemView.setOnClickListener { v ->
                if (onItemSelectedInterface != null) {
                    data?.get(position)?.let { onItemSelectedInterface!!.onItemSelected(v, it, position) }
                    notifyDataSetChanged()
                }
                HTAutoTrackHelper.trackViewOnClick(v)
            }
            // Highlight the entry matching the currently chosen country code
            if (addQuhaoHelper.countryCode?.code == data?.let { it[position]?.code } &&
                addQuhaoHelper.countryCode?.country == data?.let { it[position]?.country }
            ) {
                // Both code and country must match, so two entries that share a dialing code, such
                // as +1, are not both highlighted.
                holder.itemView.isSelected = true
                holder.area_code_name.setTypeface(null, Typeface.BOLD)
                holder.area_code.setTypeface(null, Typeface.BOLD)
                holder.itemView.setBackgroundResource(R.drawable.area_code_selected)
            } else {
                // Every style is reset here because a recycled holder may still carry the bold,
                // selected look of an earlier row.
                holder.area_code_name.setTypeface(null, Typeface.NORMAL)
                holder.area_code.setTypeface(null, Typeface.NORMAL)
                holder.itemView.isSelected = false
                holder.itemView.setBackgroundResource(R.color.transparent)
            }
        }

        override fun getItemCount(): Int {
            return data?.size ?: 0
        }

        init {
            this.onItemSelectedInterface = onItemSelectedInterface
        }
    }

    var adapter: AreaCodeAdapter? = null

    init {
        // The layout is inflated without a parent and its root view is cast, so that layout's root
        // must be a RecyclerView.
        val recyclerView = inflate(
            context, R.layout.recycler_view, null
        ).rootView as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.setHasFixedSize(true)

        adapter = AreaCodeAdapter(addQuhaoHelper.countryCodeArr, this.onItemSelectedInterface)
        recyclerView.adapter = adapter
        addView(recyclerView)
    }
}
