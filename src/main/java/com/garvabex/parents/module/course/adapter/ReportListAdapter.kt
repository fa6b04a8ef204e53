/*
 * Shows a course growth-report list in which each ReportBean is either a section heading or a
 * report row. Two delegates are registered, and their isForViewType checks are exact opposites on
 * isTitle, so every item matches exactly one layout.
 */
package com.garvabex.parents.module.course.adapter

import android.content.Context
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.lvadapter.ItemViewDelegate
import com.garvabex.parents.base.adapter.lvadapter.MultiItemTypeAdapter
import com.garvabex.parents.base.adapter.lvadapter.ViewHolder
import com.garvabex.parents.net.bean.response.ReportBean
import java.text.SimpleDateFormat
import java.util.Date

/**
 * @packageName com.garvabex.parents.module.course.adapter
 *  课程成长报告
 */
class ReportListAdapter(val context: Context, val data: List<ReportBean>) :
        MultiItemTypeAdapter<ReportBean>(context, data) {
    init {
        addItemViewDelegate(object : ItemViewDelegate<ReportBean> {
            override fun getItemViewLayoutId(): Int = R.layout.item_course_title

            override fun isForViewType(item: ReportBean, position: Int): Boolean {
                return item.isTitle
            }

            override fun convert(holder: ViewHolder, t: ReportBean, position: Int) {
                holder.setText(com.minolio.vip.R.id.tv_course_title, t.name)
            }
        })

        addItemViewDelegate(object : ItemViewDelegate<ReportBean> {
            override fun getItemViewLayoutId(): Int = R.layout.item_course_report

            override fun isForViewType(item: ReportBean, position: Int): Boolean {
                return item.isTitle.not()
            }

            // Report rows show the name, the homework index turned into text, and the formatted
            // report time.
            override fun convert(holder: ViewHolder, t: ReportBean, position: Int) {
                holder.setText(com.minolio.vip.R.id.tv_course_name, t.name)
                holder.setText(R.id.tv_course_order, t.homeworkIndex.toString())
                // Date reads t.time as epoch milliseconds and the formatter uses the default time
                // zone, so a time of 0 shows as 1970-01-01 00:00 on a UTC device; a new formatter
                // is built on every bind.
                val formatTime = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(t.time))
                holder.setText(com.minolio.vip.R.id.tv_time, formatTime)
            }
        })
    }
}
