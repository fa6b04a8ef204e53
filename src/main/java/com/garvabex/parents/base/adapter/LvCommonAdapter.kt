/*
 * Turns the multi-type list adapter into a single-layout one: the init block registers one
 * delegate that accepts every item, reports the constructor layout and forwards binding to the
 * abstract convert.
 */
package com.garvabex.parents.base.adapter

import android.content.Context
import com.garvabex.parents.base.adapter.lvadapter.ItemViewDelegate
import com.garvabex.parents.base.adapter.lvadapter.MultiItemTypeAdapter
import com.garvabex.parents.base.adapter.lvadapter.ViewHolder

/** 抽象出公共的adapter */
abstract class LvCommonAdapter<T>(
    context: Context,
    layoutId: Int,
    data: List<T>
) :
    MultiItemTypeAdapter<T>(context, data) {
    init {
        addItemViewDelegate(object : ItemViewDelegate<T> {
            // Captured once at construction, so the delegate always reports the same layout.
            private val itemViewLayoutId: Int = layoutId

            override fun getItemViewLayoutId(): Int {
                return itemViewLayoutId
            }
            // Returning true for each item and position makes this delegate match every row,
            // whatever its data.
            override fun isForViewType(item: T, position: Int): Boolean {
                return true
            }
            // Hands off to the subclass convert.
            override fun convert(holder: ViewHolder, t: T, position: Int) {
                this@LvCommonAdapter.convert(holder, t, position)
            }
        })
    }
    /**
     * ViewHolder填充UI
     *
     * @param viewHolder
     * @param position
     */
    protected abstract fun convert(viewHolder: ViewHolder, item: T, position: Int)
}
