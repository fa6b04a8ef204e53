/*
 * Event carrying one Long publish time under the name newsestPublishTime.
 */
package com.garvabex.parents.net.bean.event

data class ParentCircleSuccessEvent(val newsestPublishTime: Long)
