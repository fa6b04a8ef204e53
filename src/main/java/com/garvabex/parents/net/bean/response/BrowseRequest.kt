package com.garvabex.parents.net.bean.response

import com.garvabex.parents.base.user.UserManager

/**
 * 浏览
 */
data class BrowseRequest(val browseId:Int,//浏览主键id
                         val browseType:String="",//浏览类型
                         val userId:Int= UserManager.getInstance().userId)
