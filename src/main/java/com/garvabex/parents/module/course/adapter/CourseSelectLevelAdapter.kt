/*
 * Binds NewCourseItemBean rows for choosing a level, with the layout chosen by itemType. Type 0
 * shows only the template info. Type 1 shows a level card styled by locked. Type 2 shows a card
 * styled by whether position 0 is the selection. After that, the row at selectLevelPos always gets
 * the selected background, orange bold text and no lock, which overrides the itemType styling.
 * setSelectPos only stores the index, so the caller must rebind rows to show the change.
 * FirstItemDecoration adds half the screen width to the right of the first row.
 */
package com.garvabex.parents.module.course.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.RecycleCommonAdapter
import com.garvabex.parents.base.adapter.recycleadaper.ViewHolder
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.net.bean.response.NewCourseItemBean

class CourseSelectLevelAdapter(
    val context: Context,
    val data: List<NewCourseItemBean>
) : RecycleCommonAdapter<NewCourseItemBean>(context, R.layout.item_course_select_level, data) {

    override fun convert(holder: ViewHolder, item: NewCourseItemBean, position: Int) {
        val llLevelRoot = holder.getView<View>(R.id.ll_level_root)
        val llLevelContainer = holder.getView<View>(com.minolio.vip.R.id.ll_level_container)
        val cardLock = holder.getView<View>(R.id.v_gray_lock)
        val tvLevelName = holder.getView<TextView>(R.id.tv_level_name)
        val llLevelTemplateInfo = holder.getView<LinearLayout>(R.id.ll_level_template_info)
        val tvTemplateInfo = holder.getView<TextView>(com.minolio.vip.R.id.tv_template_info)

        tvLevelName.text = item.name
        // An itemType other than 0, 1 or 2 changes none of these views, so they keep whatever the
        // holder last showed.
        when (item.itemType) {
            0 -> {
                llLevelTemplateInfo.visibility = View.VISIBLE
                tvTemplateInfo.text = item.templateInfo?.combinationName ?: ""
                llLevelContainer.visibility = View.GONE
            }
            1 -> {
                llLevelTemplateInfo.visibility = View.GONE
                llLevelContainer.visibility = View.VISIBLE
                if (item.locked) {
                    llLevelRoot.setBackgroundResource(R.drawable.bg_course_select_level)
                    tvLevelName.setTextColor(Color.parseColor("#ACACAC"))
                    cardLock.visible()
                } else {
                    llLevelRoot.setBackgroundResource(R.drawable.bg_course_select_level)
                    tvLevelName.setTextColor(Color.parseColor("#333333"))
                    cardLock.gone()
                }
            }
            2 -> {
                llLevelTemplateInfo.visibility = View.GONE
                llLevelContainer.visibility = View.VISIBLE
                // Type 2 gets the selected look only while the first position is selected.
                // Otherwise it gets the normal background with grey text.
                if (selectLevelPos == 0) {
                    llLevelRoot.setBackgroundResource(R.drawable.bg_course_selected_level)
                    tvLevelName.setTextColor(Color.parseColor("#FE8133"))
                } else {
                    llLevelRoot.setBackgroundResource(R.drawable.bg_course_select_level)
                    tvLevelName.setTextColor(Color.parseColor("#ACACAC"))
                }
                cardLock.gone()
            }
        }
        // This check runs after the when, so the selection styling replaces anything an itemType
        // branch set, including hiding the lock.
        if (position == selectLevelPos) {
            llLevelRoot.background = null
            llLevelRoot.setBackgroundResource(R.drawable.bg_course_selected_level)
            tvLevelName.setTextColor(Color.parseColor("#FE8133"))
            tvLevelName.setTypeface(null, Typeface.BOLD)
            cardLock.gone()
        }
    }

    /**
     * The default of 0 means the first row is selected until setSelectPos is called.
     */
    var selectLevelPos: Int = 0

    /**
     * This does not notify the adapter, so rows keep their old look until the caller triggers a
     * rebind.
     */
    fun setSelectPos(pos: Int) {
        this.selectLevelPos = pos
    }

    /**
     * Indexes straight into the list passed to the constructor, so an out-of-range position
     * throws.
     */
    fun getItem(position: Int) = data[position]

    class FirstItemDecoration(val adapter: CourseSelectLevelAdapter) :
        RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // getChildAdapterPosition returns NO_POSITION for a view with no adapter position, so
            // only the item at adapter position 0 gets the extra offset.
            if (parent.getChildAdapterPosition(view) == 0) {
                val dm: DisplayMetrics = parent.resources.displayMetrics
                // For example, a screen 1080 px wide gives the first item a 540 px right offset.
                // The other items keep the zero offsets they were given.
                outRect.right = dm.widthPixels / 2
            }
        }
    }
}
