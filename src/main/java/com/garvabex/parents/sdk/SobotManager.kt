/*
 * Opens a Sobot customer-service chat for the current user. It first writes the user's wxname and
 * userId into the map from CustomApplication.customerInfoConfig. It then builds an Information
 * carrying that map with voice enabled, sets the chat title mode, and starts the chat.
 */
package com.garvabex.parents.sdk

import android.content.Context
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.base.user.UserManager
import com.sobot.chat.SobotApi
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode
import com.sobot.chat.api.model.Information

object SobotManager {

    fun startSobot(context: Context?) {
        // A null context returns before any user data is written or the chat is opened.
        if (context == null) return
        val customerInfoConfig = CustomApplication.customerInfoConfig
        customerInfoConfig["\u5fae\u4fe1\u540d"] = UserManager.getInstance().userInfo.wxname
        // The empty-string prefix turns the numeric user id into text for the map.
        customerInfoConfig["\u7528\u6237id"] = "" + UserManager.getInstance().userId
        val information = Information()
        information.appkey = "YOUR_SOBOT_APP_KEY"
        information.customInfo = customerInfoConfig
        information.isUseVoice = true
        SobotApi.setChatTitleDisplayMode(context, SobotChatTitleDisplayMode.ShowCompanyName, "", false)
        SobotApi.startSobotChat(context, information)
    }

}
