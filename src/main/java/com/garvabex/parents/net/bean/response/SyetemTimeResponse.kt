/*
 * Time reply pairing an Int timestamp with the zone it refers to.
 */
package com.garvabex.parents.net.bean.response

data class SyetemTimeResponse(val zone:String //时间戳对应的时区
,val timestamp:Int  //时间戳
)
