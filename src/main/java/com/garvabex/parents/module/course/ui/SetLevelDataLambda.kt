/*
 * Wraps a call to CourseTabFragmentSetLevelData2.lambdaSetLevelData as a Runnable, capturing the
 * fragment, the size array, two mutable int refs, the layout params and the view, so the call can
 * be scheduled and run later.
 */
package com.garvabex.parents.module.course.ui

import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Ref

class SetLevelDataLambda(
    val fragment: CourseTabFragment, val
    sizes: IntArray, val
    first: Ref.IntRef, val
    second: Ref.IntRef, val
    layoutParams: ViewGroup.LayoutParams, val
    view: View
) : Runnable {
    override fun run() {
        CourseTabFragmentSetLevelData2.lambdaSetLevelData(fragment,sizes, first,second,layoutParams,view)
    }
}
