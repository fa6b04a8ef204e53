/*
 * Provides a pager with one CourseTabFragment for each SubjectGroupBean in mTabs, titled by its
 * bigSubjectName. mTabs is public and mutable, so after it changes the pager must be told through
 * notifyDataSetChanged.
 */
package com.garvabex.parents.module.course.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.garvabex.parents.module.course.ui.CourseTabFragment
import com.garvabex.parents.net.bean.response.SubjectGroupBean

class MainCoursePagerAdapter(fm: FragmentManager, behavior: Int, var mTabs: MutableList<SubjectGroupBean>) :
    FragmentStatePagerAdapter(fm, behavior) {

    override fun getItem(position: Int): Fragment {
        return CourseTabFragment.newInstance(mTabs[position])
    }

    override fun getCount(): Int {
        return mTabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val tab = mTabs[position]
        return if (position < mTabs.size) "${tab.bigSubjectName}" else ""
    }
}
