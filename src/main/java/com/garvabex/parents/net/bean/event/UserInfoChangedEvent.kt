/*
 * Field-less non-data class, so two instances are never equal unless they are the same object.
 */
package com.garvabex.parents.net.bean.event

class UserInfoChangedEvent
