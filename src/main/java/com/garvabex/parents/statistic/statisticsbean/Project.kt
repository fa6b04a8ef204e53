/*
 * Identifies the reporting app by a fixed project name plus a version code from getVerCode on the
 * app context.
 */
package com.garvabex.parents.statistic.statisticsbean

import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.statistic.param.CommonStatisticConstant

data class Project(
    val project: String = CommonStatisticConstant.Projects.APP.content, // 项目名称
    val version: Int = getVerCode(AppParamsImpl.get().p.context()) // 版本
)
