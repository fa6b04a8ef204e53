package com.garvabex.parents.module.course.ui

import android.view.View
import android.view.ViewGroup
import com.garvabex.parents.R
import com.garvabex.parents.base.statusbar.StatusBarHelper
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * Body of the delayed re-measure in CourseTabFragment's level pop-up: reads the list position
 * again, stores it in [first], recomputes the fragment's top margin (status bar and the [second]
 * device offset taken off) and sizes the pop-up's transparent spacer to it.
 */
internal object CourseTabFragmentSetLevelData2 {
    fun lambdaSetLevelData(
        fragment: CourseTabFragment, sizes: IntArray, first: Ref.IntRef, second: Ref.IntRef,
        layoutParams: ViewGroup.LayoutParams, view: View
    ) {
        fragment.requireView().findViewById<View>(R.id.swipe_layout_course).getLocationOnScreen(sizes)
        first.element = sizes[1]
        fragment.marginTopTotal = first.element - StatusBarHelper.getStatusBarHeight(fragment.context) - second.element
        layoutParams.height = abs(fragment.marginTopTotal)
        view.findViewById<View>(R.id.v_transparent).layoutParams = layoutParams
    }
}
