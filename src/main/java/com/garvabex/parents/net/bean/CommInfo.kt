/*
 * Base payload whose constructor defaults read user, channel, version, login, family and tracking
 * data from global singletons when each instance is built; every subclass here calls CommInfo()
 * with no arguments, so each payload captures that state at creation.
 */
package com.garvabex.parents.net.bean

import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.net.TrackUserManager
import com.garvabex.parents.net.bean.response.TrackData

import java.io.Serializable

open class CommInfo(
    val userId: Int = UserManager.getInstance().userId,
    val channel: String = AppParamsImpl.get().p.channel(),
    var loginInfo: LoginInfo = LoginInfo(),
    var appName: String = "htcoding_parent_rt",
    var superApp_version: String = AppParamsImpl.get().p.versionName(),
    var referer_url: String? = null,
    var errorModelInfo: ErrorModelInfo? = null,
    var family: FamilyParams = FamilyParams(),
    var trackUser: TrackData? = TrackUserManager.getInstance().getTrackUserInfo().data?.let {
        /**
         * Takes the first tracked user, or null when the list is empty or absent.
         */
        if (it.size > 0) it[0] else null
    },
) : Serializable
