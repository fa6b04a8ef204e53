/*
 * Declares the callbacks a chat UI hands to its host for permission checks, panel and button
 * events, audio playback, emoji, photo preview, recording and message send, resend or delete; it
 * holds no state and fixes no call order.
 */
package com.pelvibex.pelvibex_im_ui;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.pelvibex.im.IMMessage;

public interface UICallBack {
    void checkPermissions(String[] permissions);

    void onRightBoardBtnClick();

    void onLeftBoardBtnClick();

    void onAudioPauseBtnClick(IMMessage msg, int pos);

    void onAudioPlayBtnClick(IMMessage msg, int pos);

    void onCloseClick(View view);

    void onPreviewPhoto(String strRealPath);

    void onVoiceBtnClick();

    void onShowPanel();

    void onEmojiClick(Emoji.EmojiInfoItem item);

    void onHidePanel();

    void onCaptureClick(View view, Message imessage);

    void onSendBtnClick(String msg);

    void onEmojiBtnClick();

    void onOfflineBtnClick(View itemView);

    /**
     * Passes the raw touch event on, so the implementer reads its action itself to tell press,
     * move and release apart.
     */
    void onRecordBtnTouched(MotionEvent motionEvent);

    void onReSendBtnClick(String message);

    void onDelBtnClick(String msg);
}
