/*
 * Callbacks through which an IMSDK reports each step: init and uninit, connect and disconnect,
 * room entry and exit, text, image and voice sends, history pages, room id and token lookups, and
 * raw incoming messages. Most steps have a success method and a failed one carrying an error text.
 */
package com.pelvibex.im;

import java.util.List;

/**
 * Outcome of every IMSDK step, told back to whoever started it.
 */
public interface SDKCallBack {
    void onInit();

    void onUnInit();

    void onConnectSuccess();

    void onConnectFailed(String errMsg);

    void onDisConnect();

    void onEnterRoomSuccess(String roomId);

    void onEnterRoomFailed(String errMsg);

    void onQuitRoomSuccess(String roomId);

    void onQuitRoomFailed(String errMsg);

    void onSendTxtMsgSuccess(IMMessage msg);

    void onSendTxtMsgFailed(String errMsg);

    void onGetHisMsgSuccess(List<IMMessage> data);

    void onGetHisMsgFailed(String errMsg);

    void onSendAudioMsgSuccess(IMMessage message);

    void onSendAudioMsgCanceled();

    void onSendAudioMsgFailed(String erroMsg);

    void onGetRoomIdSuccess(String roomId);

    void onGetRoomIdFailed(String errMsg);

    void onGetTokenSuccess(String token);

    void onGetTokenFailed(String errMsg);

    void onReceiveMsg(Object msgObj);

    void onSendImageMsgSuccess(IMMessage message);

    void onSendImageMsgFailed(String errMsg);
}
