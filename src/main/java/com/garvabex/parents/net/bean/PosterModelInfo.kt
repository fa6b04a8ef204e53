/*
 * Holds two strings whose defaults are read from UserManager and AppParamsImpl each time an
 * instance is built without those arguments.
 */
package com.garvabex.parents.net.bean

import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.user.UserManager

import java.io.Serializable

data class PosterModelInfo(
        val inviteApply_inviterId: String = UserManager.getInstance().userId.toString(),
        val app_id: String = AppParamsImpl.get().p.applicationId()
) : CommInfo(), Serializable
