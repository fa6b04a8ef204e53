/*
 * Event wrapping one NewUnit item; as a data class, its equality compares that item.
 */
package com.garvabex.parents.net.bean.event

import com.garvabex.parents.net.bean.response.NewUnit

data class ChangeCourseStatusEvent(val item: NewUnit)
