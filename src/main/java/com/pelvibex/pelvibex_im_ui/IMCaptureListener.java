/*
 * A single-method callback that receives a capture's result as an Android Message.
 */
package com.pelvibex.pelvibex_im_ui;

import android.os.Message;

public interface IMCaptureListener {
    void invokeCaptureWithResultMsg(Message resultMsg);

}
