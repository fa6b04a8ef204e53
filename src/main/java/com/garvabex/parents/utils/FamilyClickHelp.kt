package com.garvabex.parents.utils

import android.app.Activity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.router.UrlStepRouter

/**
 * Shared click actions of the parent pages.
 */
object FamilyClickHelp {

    /** "Get the course" bar: opens its link the way banner links open (web, inner path, video). */
    fun onGetCourseClick(activity: Activity, url: String) {
        UrlStepRouter.pageStep(RouterEnter(activity).build(url), url, HashMap())
    }
}
