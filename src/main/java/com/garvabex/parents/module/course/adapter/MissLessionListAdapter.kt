/*
 * Adapts a list of MissedLessonsBean into RecyclerView rows through RecycleCommonAdapter,
 * inflating the same item_main_course layout that the course list uses.
 */
package com.garvabex.parents.module.course.adapter

import android.content.Context
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.RecycleCommonAdapter
import com.garvabex.parents.base.adapter.recycleadaper.ViewHolder
import com.garvabex.parents.net.bean.response.MissedLessonsBean

class MissLessionListAdapter(val context: Context, val data: List<MissedLessonsBean>) :
    RecycleCommonAdapter<MissedLessonsBean>(context, R.layout.item_main_course, data) {

    override fun convert(holder: ViewHolder, item: MissedLessonsBean, pos: Int) {
    }
}
