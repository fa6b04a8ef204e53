/*
 * Event naming a subject by Int id; subjectId is a var, so it can change after construction.
 */
package com.garvabex.parents.net.bean.event

data class CourseProgressChangedEvent(var subjectId: Int)
