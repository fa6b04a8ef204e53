/*
 * Carries class, user and unit ids; userId is a String here, not Int.
 */
package com.garvabex.parents.net.bean.request

data class EnterRoomRequest(
        var classId:Int,
        var userId:String,
        var unitId:Int
)
