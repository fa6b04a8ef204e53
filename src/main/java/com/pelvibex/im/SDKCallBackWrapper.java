/*
 * Provides an SDKCallBack with an empty body for every callback, so a caller can subclass it and
 * override only the events it needs, as the token and room lookups in AbsRongyunSDK do.
 */
package com.pelvibex.im;

import java.util.List;

/**
 * Because every method does nothing, a super call from an override has no effect, and events that
 * are not overridden are dropped.
 */
public class SDKCallBackWrapper implements SDKCallBack {
    @Override
    public void onInit() {

    }

    @Override
    public void onUnInit() {

    }

    @Override
    public void onConnectSuccess() {

    }

    @Override
    public void onConnectFailed(String errMsg) {

    }

    @Override
    public void onDisConnect() {

    }

    @Override
    public void onEnterRoomSuccess(String roomId) {

    }

    @Override
    public void onEnterRoomFailed(String errMsg) {

    }

    @Override
    public void onQuitRoomSuccess(String roomId) {

    }

    @Override
    public void onQuitRoomFailed(String errMsg) {

    }

    @Override
    public void onSendTxtMsgSuccess(IMMessage msg) {

    }

    @Override
    public void onSendTxtMsgFailed(String errMsg) {

    }

    @Override
    public void onGetHisMsgSuccess(List<IMMessage> data) {

    }

    @Override
    public void onGetHisMsgFailed(String errMsg) {

    }

    @Override
    public void onSendAudioMsgSuccess(IMMessage message) {

    }

    @Override
    public void onSendAudioMsgCanceled() {

    }

    @Override
    public void onSendAudioMsgFailed(String erroMsg) {

    }

    @Override
    public void onGetRoomIdSuccess(String roomId) {

    }

    @Override
    public void onGetRoomIdFailed(String errMsg) {

    }

    @Override
    public void onGetTokenSuccess(String token) {

    }

    @Override
    public void onGetTokenFailed(String errMsg) {

    }

    /**
     * msgObj is untyped; AbsRongyunSDK passes the raw Rongyun Message here before converting it.
     */
    @Override
    public void onReceiveMsg(Object msgObj) {

    }

    @Override
    public void onSendImageMsgSuccess(IMMessage message) {

    }

    @Override
    public void onSendImageMsgFailed(String errMsg) {

    }
}
