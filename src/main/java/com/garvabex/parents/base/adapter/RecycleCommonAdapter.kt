/*
 * Gives the multi-type recycler adapter a single-layout form: construction registers one delegate
 * that accepts every item, reports mLayoutId and passes binding to the abstract convert.
 */
package com.garvabex.parents.base.adapter

import android.content.Context
import com.garvabex.parents.base.adapter.recycleadaper.ItemViewDelegate
import com.garvabex.parents.base.adapter.recycleadaper.MultiItemTypeAdapter
import com.garvabex.parents.base.adapter.recycleadaper.ViewHolder

/** 抽象出公共的adapter */
abstract class RecycleCommonAdapter<T>(context: Context, mLayoutId: Int, datas: List<T>) :
    MultiItemTypeAdapter<T>(context, datas) {
    /**
     * Public and mutable, but the delegate copies it during init, so assigning it later does not
     * change the layout the delegate reports.
     */
    var mLayoutId: Int = mLayoutId

    init {
        addItemViewDelegate(object : ItemViewDelegate<T> {
            // Already set here, because the property initializer runs before this init block.
            private val itemViewLayoutId: Int = this@RecycleCommonAdapter.mLayoutId

            override fun getItemViewLayoutId(): Int {
                return itemViewLayoutId
            }

            override fun isForViewType(item: T, position: Int): Boolean {
                return true
            }

            override fun convert(holder: ViewHolder, t: T, position: Int) {
                this@RecycleCommonAdapter.convert(holder, t, position)
            }
        })
    }

    /**
     * ViewHolder填充UI
     * @param holder
     */
    protected abstract fun convert(holder: ViewHolder, item: T, position: Int)
}
