/*
 * Receives the audio, image and text messages the input bar produces, plus audio cancellation.
 */
package com.pelvibex.pelvibex_im_ui;

import com.pelvibex.im.IMMessage;

public interface IMMsgSendListener {

    void onAudioMsgSend(IMMessage imMessage);
    void onAudioMsgCanceled();
    void onImgMsgSend(IMMessage imMessage);
    void onTxtMsgSend(IMMessage imMessage);

}
