package com.garvabex.parents.widget.tablayout

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Scrollable row of tabs kept in step with a ViewPager: one tab per page, selecting a tab selects
 * its page and the other way round. A tab shows its page title until it is given a custom view.
 */
class TabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab?)
        fun onTabUnselected(tab: Tab?)
        fun onTabReselected(tab: Tab?)
    }

    inner class Tab internal constructor(val position: Int, internal val container: LinearLayout) {
        var customView: View? = null
            private set

        fun setCustomView(layoutRes: Int): Tab {
            val view = LayoutInflater.from(context).inflate(layoutRes, container, false)
            container.removeAllViews()
            container.addView(view)
            customView = view
            return this
        }

        fun select() = selectTab(this)
    }

    private val strip = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val tabs = mutableListOf<Tab>()
    private val listeners = mutableListOf<OnTabSelectedListener>()
    private var selected: Tab? = null
    private var viewPager: ViewPager? = null
    private var observedAdapter: PagerAdapter? = null
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            getTabAt(position)?.let { selectTab(it) }
        }
    }
    private val dataObserver = object : DataSetObserver() {
        override fun onChanged() = populateFromPager()
    }

    init {
        isHorizontalScrollBarEnabled = false
        addView(strip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun addOnTabSelectedListener(listener: OnTabSelectedListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun clearOnTabSelectedListeners() = listeners.clear()

    fun getTabAt(index: Int): Tab? = tabs.getOrNull(index)

    fun setupWithViewPager(pager: ViewPager?) {
        viewPager?.removeOnPageChangeListener(pageListener)
        viewPager = pager
        pager?.addOnPageChangeListener(pageListener)
        observedAdapter?.unregisterDataSetObserver(dataObserver)
        observedAdapter = pager?.adapter
        observedAdapter?.registerDataSetObserver(dataObserver)
        populateFromPager()
    }

    private fun populateFromPager() {
        strip.removeAllViews()
        tabs.clear()
        selected = null
        val adapter = viewPager?.adapter ?: return
        val padding = (12 * resources.displayMetrics.density).toInt()
        for (i in 0 until adapter.count) {
            val container = LinearLayout(context).apply {
                gravity = Gravity.CENTER
                setPadding(padding, 0, padding, 0)
            }
            container.addView(TextView(context).apply { text = adapter.getPageTitle(i) })
            val tab = Tab(i, container)
            container.setOnClickListener { selectTab(tab) }
            strip.addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
            tabs.add(tab)
        }
        tabs.getOrNull(viewPager?.currentItem ?: 0)?.let { selectTab(it) }
    }

    private fun selectTab(tab: Tab) {
        val previous = selected
        if (previous === tab) {
            listeners.toList().forEach { it.onTabReselected(tab) }
            return
        }
        selected = tab
        previous?.let { p -> listeners.toList().forEach { it.onTabUnselected(p) } }
        listeners.toList().forEach { it.onTabSelected(tab) }
        viewPager?.let { if (it.currentItem != tab.position) it.currentItem = tab.position }
        smoothScrollTo(tab.container.left - (width - tab.container.width) / 2, 0)
    }
}
