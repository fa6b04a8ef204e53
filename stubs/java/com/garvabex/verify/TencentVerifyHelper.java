// Stand-in for the maker's verify library (com.garvabex.verify), which no registry serves: the
// callback of the picture-captcha step that comes before an SMS code is sent.
package com.garvabex.verify;

import java.util.Map;

public class TencentVerifyHelper {

    public interface VerifyCallback {
        /** The captcha was passed and the SMS verification code has been sent. */
        void verifySuccess();

        /** The captcha or the sending of the code failed. */
        void verifyFailed(int errorCode, String errorMsg);

        /** An analytics event of the verify step, with its properties. */
        void track(String eventName, Map<String, String> property);
    }
}
