// Stand-in for the Sobot customer-service SDK (com.sobot.chat), which no registry serves.
package com.sobot.chat.api.enumtype;

/** What the chat screen's title shows. */
public enum SobotChatTitleDisplayMode {
    Default, ShowFixedText, ShowCompanyName
}
