/*
 * Shows a user's courses in one list that mixes two kinds of record, pool orders and purchases,
 * each drawn with its own row layout. Two delegates are registered with the multi-type base
 * adapter. Each delegate claims items by their runtime type in isForViewType and fills its own
 * layout in convert.
 */
package com.garvabex.parents.module.course.adapter

import android.content.Context
import android.widget.ImageView

import com.garvabex.android.glidekit.GlideApp
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.base.adapter.lvadapter.ItemViewDelegate
import com.garvabex.parents.base.adapter.lvadapter.MultiItemTypeAdapter
import com.garvabex.parents.base.adapter.lvadapter.ViewHolder
import com.garvabex.parents.net.bean.response.ICommon
import com.garvabex.parents.net.bean.response.PoolOrderBean
import com.garvabex.parents.net.bean.response.PurchaseBean
import com.minolio.vip.R

class AllCourseAdapter(val context: Context, val data: List<ICommon>) : MultiItemTypeAdapter<ICommon>(context, data) {
    /**
     * Both delegates are added before the list is shown; an item that is neither a PoolOrderBean
     * nor a PurchaseBean is claimed by neither delegate.
     */
    init {
        addItemViewDelegate(PoolOrderDelegate())
        addItemViewDelegate(PurchaseDelegate())
    }

    inner class PoolOrderDelegate : ItemViewDelegate<ICommon> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.course_poolorder_item
        }

        override fun isForViewType(item: ICommon, position: Int): Boolean {
            return  item is PoolOrderBean
        }

        override fun convert(viewHolder: ViewHolder, bean: ICommon, position: Int) {
            if (bean is PoolOrderBean) {
                viewHolder.setText(R.id.tv_course_name, bean.orderTitle)
                // The description row shows a label with startTimeString substituted for the
                // single %s.
                viewHolder.setText(R.id.tv_course_desc, String.format("解锁时间：%s", bean.startTimeString))
            }
        }

    }

    inner class PurchaseDelegate : ItemViewDelegate<ICommon> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.course_purchase_item
        }

        override fun isForViewType(item: ICommon, position: Int): Boolean {
            return item is PurchaseBean
        }

        override fun convert(viewHolder: ViewHolder, bean: ICommon, position: Int) {
            if (bean is PurchaseBean) {
                viewHolder.setText(R.id.tv_course_name, bean.name)
                viewHolder.setText(R.id.tv_course_desc, bean.description)
                // Teacher views are filled only when teacherInfo is non-null; inside apply, name,
                // tips and img belong to teacherInfo, not to the purchase itself.
                bean.teacherInfo?.apply {
                    viewHolder.setText(R.id.tv_teacher_name, name)
                    viewHolder.setText(R.id.tv_teacher_desc, tips)
                    HtGlide.loadCircleImage(
                            context,
                            viewHolder.getView(R.id.iv_teacher_head),
                            this.img,
                            R.mipmap.yuhang
                    )
                }
                // The course icon falls back to the same default image while loading and when
                // loading fails.
                GlideApp.with(context)
                        .load(bean.icon)
                        .placeholder(R.mipmap.course_icon_default)
                        .error(R.mipmap.course_icon_default)
                        .into(viewHolder.getView(R.id.iv_course_type) as ImageView)

            }
        }

    }
}
