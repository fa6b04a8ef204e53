package com.pelvibex.im;

import android.content.Context;

/**
 * An IM SDK as the chat panel and IMService drive it: connect and join the class room, send
 * text / image / voice messages, load history, send read receipts and turn the SDK's own
 * message objects into IMMessage.
 */
public interface IMSDK {
    void init(Context applicationContext, String sdkKey, SDKCallBack callBack, IMMessageListener imMessageListener);

    void connect(SDKCallBack callBack);

    void enterRoom(SDKCallBack callBack);

    void quitRoom(SDKCallBack callBack);

    void disConnect(SDKCallBack callBack);

    void unInit(SDKCallBack callBack);

    void getToken(SDKCallBack callBack);

    void getRoomId(SDKCallBack callBack);

    void getHistoryMsg(String sender, String receiver, int page, int pageSize, SDKCallBack callBack);

    void sendTxtMsg(IMMessage message, SDKCallBack callBack);

    void sendImageMsg(IMMessage message, SDKCallBack callBack);

    void sendAudioMsg(IMMessage message, SDKCallBack callBack);

    void msgReadStatus(String sender, String receiver, String[] msgIds, int status);

    IMMessage convertMessage(Object originMessage);

    IMMessage convertHisMessage(Object originMessage);
}
