/*
 * Callback for a user who is not on the white list. It opens the same unit profile route as the
 * allowed case, with identical ids and referContent. The only difference is that is_white_user is
 * passed as false.
 */
package com.garvabex.parents.module.course.ui

import android.app.Activity
import com.garvabex.parents.net.bean.response.CalendarCourse
import com.garvabex.parents.router.RouterEnter
import io.reactivex.functions.Action

class WhiteListDeniedAction(
    private val fragment: CourseFragment,
    private val todayCourse: CalendarCourse
) : Action {
    override fun run() {
        RouterEnter(fragment.activity as Activity?)
            .build("/unit/profile")
            .push(
                hashMapOf(
                    "is_white_user" to false,
                    "subject_id" to todayCourse.subjectId,
                    "course_id" to todayCourse.courseId,
                    "unit_id" to todayCourse.unitId,
                    "referContent" to ("/main/course".replaceFirst("/", ""))

                )
            )
    }
}
