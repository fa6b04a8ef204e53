/*
 * Mutable status report pairing business type, event time and heartbeat interval with an optional
 * extension.
 */
package com.garvabex.parents.module.im.bean

data class MyStatusInfo (
    //业务类型
    var business:String,
    //客户端触发时间
    var eventTime:Long,
    //心跳间隔时间
    var heartbeatInterval:Int,
    //我的状态信息
    var extension: OnLineStatusExtention?
)
