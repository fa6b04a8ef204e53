/*
 * Binds an unfinished scheduled lesson to a row showing its subject and course, its lesson number
 * and name, and its opening time.
 */
package com.garvabex.parents.module.course.adapter

import android.content.Context
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.LvCommonAdapter
import com.garvabex.parents.base.adapter.lvadapter.ViewHolder
import com.garvabex.parents.net.bean.response.CalendarCourse
import java.text.SimpleDateFormat
import java.util.Date

class UnCompletedCourseAdapter(val context: Context, val data: List<CalendarCourse>) :
    LvCommonAdapter<CalendarCourse>(context, R.layout.item_course_uncomplete, data) {
    override fun convert(viewHolder: ViewHolder, unCompleteBean: CalendarCourse, position: Int) {
        viewHolder.setText(R.id.tv_course_module, unCompleteBean.subject.name + "·" + unCompleteBean.course.name)
        // For unitSequence 5 and a unit named Animals, this line reads 第5课：Animals.
        viewHolder.setText(com.minolio.vip.R.id.tv_course_name, "第" + unCompleteBean.unitSequence + "课：" + unCompleteBean.unit.name)
        // scheduledTime is in seconds
        val date = Date(unCompleteBean.scheduledTime * 1000)
        // The pattern leaves out the year and formats in the device's default time zone.
        val format = SimpleDateFormat("MM月dd日 HH:mm")
        viewHolder.setText(R.id.tv_course_open_time, "开课时间 " + format.format(date))
    }
}
