package com.garvabex.parents.net.bean.response

//请求房间号
data class EnterRoomResponse(var roomId:String)
