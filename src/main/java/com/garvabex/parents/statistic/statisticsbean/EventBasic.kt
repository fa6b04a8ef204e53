/*
 * Top-level statistic event record that bundles project, device, user and platform sub-records
 * with event metadata and reporting context.
 */
package com.garvabex.parents.statistic.statisticsbean

import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.statistic.param.CommonStatisticConstant

data class EventBasic(
    val eventTime: Long = System.currentTimeMillis(), // 事件发生时间，时间戳，精确到毫秒
    val eventId: String = mackUid(), // 事件唯一ID
    val event: String, // 事件名称
    val project: Project = Project(),
    val device: Device = Device(),
    val user: User = User(),
    val platform: Platforms = Platforms(),
    val backendResponse: BackendResponse? = null,
    val env: String = if (AppParamsImpl.get().p.isDebug()) CommonStatisticConstant.Environments.TESTING.content else CommonStatisticConstant.Environments.PRODUCTION.content, // 环境：线上、测试等
    val product: String = CommonStatisticConstant.Products.CODING.content, // 产品名称
    val stack: String = CommonStatisticConstant.Stacks.FRONTEND.content, // 前端还是后端，默认前端
    val buriedPointModel: String = "universal", // 埋点模块，默认为 universal
    val sessionId: String = AppParamsImpl.get().p.session(), // 客户端 session Id
    val squenceId: Int = AppParamsImpl.get().p.squenceId() // 上报序号
)
