// Stand-in for the Sobot customer-service SDK (com.sobot.chat), which no registry serves.
// Customer service is a host: there is none here, so nothing is ever unread and opening a chat
// shows a screen saying the service is not available, with what the app opened it with.
package com.sobot.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sobot.chat.activity.SobotChatActivity;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;

public class SobotApi {
    static SobotChatTitleDisplayMode titleMode = SobotChatTitleDisplayMode.Default;
    static String titleText = "";

    /** Unread customer-service messages of this user (or of the visitor when uid is null). */
    public static int getUnreadMsg(Context context, String uid) {
        return 0;
    }

    /** Title of the chat screen: fixed text (ShowFixedText), company name, or the default. */
    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String content, boolean showIcon) {
        titleMode = mode == null ? SobotChatTitleDisplayMode.Default : mode;
        titleText = content == null ? "" : content;
    }

    public static void startSobotChat(Context context, Information information) {
        if (context == null) return;
        Intent intent = new Intent(context, SobotChatActivity.class)
                .putExtra(SobotChatActivity.EXTRA_TITLE, titleMode == SobotChatTitleDisplayMode.ShowFixedText && !titleText.isEmpty() ? titleText : "在线客服")
                .putExtra(SobotChatActivity.EXTRA_INFO, information);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
