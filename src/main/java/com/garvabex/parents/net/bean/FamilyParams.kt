package com.garvabex.parents.net.bean

import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.UserManager

import java.io.Serializable

/**
 *  familyPlatform: defaults to "app"
 *  distinctId: the user id when logged in, otherwise the device id
 * */
data class FamilyParams(
    val familyPlatform:String="app",
    val distinctId:String=if(!LoginManager.getInstance().isLogin)AppParamsImpl.get().p.deviceId() else "${UserManager.getInstance().userId}",
) : Serializable
