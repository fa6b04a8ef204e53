/*
 * Event carrying a single Int state, compared by value as a data class.
 */
package com.garvabex.parents.net.bean.event

data class PayCourseEvent(val state: Int)
