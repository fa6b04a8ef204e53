/*
 * Pairs shared info with the statistics event name to record for a share.
 */
package com.garvabex.parents.net.bean.param

import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.CommInfo

import java.io.Serializable

/**
 * Both defaults allow a no-argument build; serializing it requires CommInfo to be serializable
 * too.
 */
data class WebStatisticParams(
        val shareStaticsInfo: CommInfo = CommInfo(),
        val shareStaticsEventName: EventParamEnum = EventParamEnum.FAMILY_CLICK_SHARE
) : Serializable
