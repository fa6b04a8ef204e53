/*
 * An empty implementation of both the UI and SDK callback interfaces, so a caller can subclass it
 * and override only the events it needs. Every method does nothing, so any event that is not
 * overridden is silently dropped. Views such as IMEmoji drive the UI side by calling onEmojiClick
 * and onDelBtnClick.
 */
package com.pelvibex.pelvibex_im_ui;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.pelvibex.im.IMMessage;
import com.pelvibex.im.SDKCallBack;

import java.util.List;

public class IMCallBack implements UICallBack, SDKCallBack {
    @Override
    public void onInit() {

    }

    @Override
    public void onUnInit() {

    }

    @Override
    public void onShowPanel() {

    }

    @Override
    public void onHidePanel() {

    }

    @Override
    public void onVoiceBtnClick() {

    }

    @Override
    public void onEmojiBtnClick() {

    }

    /**
     * IMEmoji calls this after inserting the emoji's text at the cursor of its EditText.
     */
    @Override
    public void onEmojiClick(Emoji.EmojiInfoItem emoji) {

    }

    /**
     * IMEmoji passes the EditText's full text when the delete button is released, after the
     * backspace key-down has already been sent.
     */
    @Override
    public void onDelBtnClick(String input) {

    }

    @Override
    public void onSendBtnClick(String input) {

    }

    @Override
    public void onRecordBtnTouched(MotionEvent event) {

    }

    @Override
    public void onLeftBoardBtnClick() {

    }

    @Override
    public void onRightBoardBtnClick() {

    }

    @Override
    public void onAudioPlayBtnClick(IMMessage msg, int position) {

    }

    @Override
    public void onAudioPauseBtnClick(IMMessage msg, int position) {

    }

    @Override
    public void onOfflineBtnClick(View view) {

    }

    @Override
    public void onReSendBtnClick(String imMsgSid) {

    }

    @Override
    public void onReceiveMsg(Object object) {

    }

    @Override
    public void onCloseClick(View view) {

    }

    @Override
    public void onCaptureClick(View view, Message message) {

    }

    @Override
    public void onPreviewPhoto(String url) {

    }

    /**
     * The connection, room, token, send and history results from here on are likewise no-ops until
     * overridden.
     */
    @Override
    public void onConnectSuccess() {

    }

    @Override
    public void onDisConnect() {

    }

    @Override
    public void onConnectFailed(String errorMsg) {

    }

    @Override
    public void onEnterRoomSuccess(String message) {

    }

    @Override
    public void onEnterRoomFailed(String errorMsg) {

    }

    @Override
    public void onGetTokenSuccess(String token){

    }

    @Override
    public void onGetTokenFailed(String errorMsg) {

    }


    @Override
    public void onGetRoomIdSuccess(String roomId) {
    }

    @Override
    public void onGetRoomIdFailed(String errorMsg) {
    }

    @Override
    public void onQuitRoomSuccess(String message) {

    }

    @Override
    public void onQuitRoomFailed(String errorMsg) {

    }

    @Override
    public void onSendTxtMsgSuccess(IMMessage txtMessage) {

    }

    @Override
    public void onSendTxtMsgFailed(String errorMsg) {

    }

    @Override
    public void onSendAudioMsgSuccess(IMMessage audioMessage) {

    }

    @Override
    public void onSendAudioMsgFailed(String errorMsg) {

    }

    @Override
    public void onSendAudioMsgCanceled() {

    }

    @Override
    public void onSendImageMsgSuccess(IMMessage imageMsg) {

    }

    @Override
    public void onSendImageMsgFailed(String errorMsg) {

    }



    @Override
    public void onGetHisMsgSuccess(List<IMMessage> history) {

    }

    @Override
    public void onGetHisMsgFailed(String errorMsg) {

    }

    /**
     * Receives the names of the permissions to check; it does nothing here unless overridden.
     */
    @Override
    public void checkPermissions(String[] permissions) {

    }
}
