package com.garvabex.parents.net.bean.response

/**
 *实验相关信息
 */
data class ExperimentInfoResponse(
        var experimentId:Int,

        var group: Group,

        var heartbeat: Heartbeat
)
