/*
 * Builds one ViewPager page per coupon group: an empty group gets a placeholder layout, and a
 * non-empty group gets a ListView driven by ScholarShipAdapter. Each page reports its height to
 * the pager through ScrollWrapViewPager.addHeight, keyed by page position, so the pager passed in
 * must be that subclass. For lists the height is computed up front from the rows, so the ListView
 * is sized to show every row at once.
 */
package com.garvabex.parents.module.mine.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.garvabex.parents.R
import com.garvabex.parents.net.bean.response.ExpireCoupon
import com.garvabex.parents.utils.DensityHelper
import com.garvabex.parents.widget.ScrollWrapViewPager

class ScholarTabAdapter1(val context: Context, val data: List<List<ExpireCoupon>>, val viewpager: ViewPager)
    : PagerAdapter() {

    override fun getCount(): Int = data.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = if (data[position].isEmpty()) {
            View.inflate(context, R.layout.scholar_empty, null).apply {
                container.addView(this)
                // empty page gets a fixed height
                (viewpager as ScrollWrapViewPager).addHeight(position, DensityHelper.dp2px(400f))
            }
        } else {
            (View.inflate(context, R.layout.scholar_lv, null) as ListView).also {
                it.adapter = ScholarShipAdapter(context, data[position].toMutableList())
                container.addView(it)
                measureListViewHeight(it, position)
            }
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    /**
     * Sums row heights plus dividers. measure(0, 0) passes UNSPECIFIED specs, so each row reports
     * its natural height. For example, three 100px rows with a 2px divider give 300 + 2×2 = 304.
     * This is only reached for non-empty groups, so count - 1 is never negative here.
     */
    private fun measureListViewHeight(listView: ListView, position: Int) {
        val adapter = listView.adapter ?: return
        var totalHeight = 0
        for (i in 0 until adapter.count) {
            val listItem = adapter.getView(i, null, listView)
            listItem.measure(0, 0)
            totalHeight += listItem.measuredHeight
        }

        val params = listView.layoutParams
        totalHeight += listView.dividerHeight * (adapter.count - 1)
        params.height = totalHeight
        (viewpager as ScrollWrapViewPager).addHeight(position, totalHeight)
        listView.layoutParams = params
    }

}
