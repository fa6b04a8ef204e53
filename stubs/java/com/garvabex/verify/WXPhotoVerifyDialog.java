// Stand-in for the maker's verify library (com.garvabex.verify), which no registry serves. The
// picture captcha is a host: a plain dialog stands for it, and its one button passes it. Then, as
// the callers expect, the dialog itself asks the backend to send the SMS code (POST
// login/v2/verifyCode/send on the app's API host with the caller's params as JSON) and reports verifySuccess or
// verifyFailed on the main thread.
package com.garvabex.verify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.garvabex.parents.base.constant.Constants;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class WXPhotoVerifyDialog extends AlertDialog {
    private static final String SEND_PATH = "login/v2/verifyCode/send";
    private final HashMap<String, Object> params;
    private final TencentVerifyHelper.VerifyCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());

    public WXPhotoVerifyDialog(Context context, HashMap<String, Object> params, TencentVerifyHelper.VerifyCallback callback) {
        super(context);
        this.params = params == null ? new HashMap<>() : params;
        this.callback = callback;
        setTitle("安全验证");
        setMessage("请完成安全验证后获取验证码");
        setButton(DialogInterface.BUTTON_POSITIVE, "通过验证", (d, which) -> sendCode());
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (d, which) -> track("cancel"));
    }

    @Override
    public void show() {
        super.show();
        track("show");
    }

    private void track(String step) {
        Map<String, String> property = new HashMap<>();
        property.put("step", step);
        property.put("page_name", String.valueOf(params.get("page_name")));
        property.put("businessType", String.valueOf(params.get("businessType")));
        if (callback != null) callback.track("photoVerify", property);
    }

    private void sendCode() {
        track("pass");
        String url = Constants.ConfigConstant.getAPI_HOST() + SEND_PATH;
        String body = new JSONObject(params).toString();
        new Thread(() -> {
            int code;
            String msg;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
                InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                if (in != null) try (InputStream is = in) {
                    byte[] b = new byte[4096];
                    for (int n; (n = is.read(b)) > 0; ) buf.write(b, 0, n);
                }
                JSONObject reply = new JSONObject(buf.toString("UTF-8"));
                code = reply.optInt("errCode", -1);
                msg = reply.optString("errMsg", null);
                conn.disconnect();
            } catch (Exception e) {
                code = -1;
                msg = "验证码发送失败，请检查网络";
            }
            final int errorCode = code;
            final String errorMsg = msg;
            main.post(() -> {
                if (callback == null) return;
                if (errorCode == 0) callback.verifySuccess();
                else callback.verifyFailed(errorCode, errorMsg);
            });
        }).start();
    }
}
