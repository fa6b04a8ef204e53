package com.garvabex.parents;

import com.garvabex.parents.base.extention.ExtentionKt;
import com.garvabex.parents.base.user.LoginManager;
import com.garvabex.parents.base.user.PreferenceHelper;
import com.garvabex.parents.base.user.UserInfoBean;
import com.garvabex.parents.base.user.UserManager;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Logs a user in through the backend stand-in (SMS code, then the code check the login screen
 * sends) and saves the login with the app's own LoginManager, as LoginActivity.flushUserInfo does.
 */
public final class TestLogin {
    private static int seq;

    private TestLogin() {
    }

    /** A phone number no other login of this JVM used. */
    public static synchronized String newPhone() {
        return String.format("137%04d%04d", (System.currentTimeMillis() / 1000) % 10000, ++seq);
    }

    /** Has the stand-in send an SMS code to the phone (as the captcha dialog does) and reads it. */
    public static String smsCode(String phone) throws Exception {
        StubHost.post("login/v2/verifyCode/send", "{\"phoneNumber\":\"" + phone + "\",\"countryCode\":\"86\"}");
        return lastSms(phone);
    }

    /** The last SMS code the stand-in sent to the phone. */
    public static String lastSms(String phone) throws Exception {
        return smsRecord(phone).getString("code");
    }

    /** Registers (or logs in) a fresh phone and saves the login in the app; returns the token. */
    public static String login() throws Exception {
        return login(newPhone());
    }

    /** Logs the phone in (registering it when new) and saves the login in the app; returns the token. */
    public static String login(String phone) throws Exception {
        JSONObject data = call("POST", "login/v2/account/oauth/verifyCode", null, new JSONObject()
                .put("phoneNumber", phone).put("verifyCode", smsCode(phone)).put("countryCode", "86").toString());
        UserInfoBean user = new Gson().fromJson(data.getJSONObject("userInfo").toString(), UserInfoBean.class);
        String token = data.getString("token");
        LoginManager.Companion.getInstance().saveLoginInfo(token, "phone", user);
        return token;
    }

    /** Sets the password of the phone's account through the forgot-password call. */
    public static void setPassword(String phone, String password) throws Exception {
        call("PUT", "login/v2/account/password?mode=setByPhoneNumberWithVerifyCode", null, new JSONObject()
                .put("phoneNumber", phone).put("verifyCode", smsCode(phone)).put("password", ExtentionKt.xor(password, 101))
                .put("countryCode", "86").toString());
    }

    /** Logs in with phone and password at the stand-in (as the password page does); fails when refused. */
    public static void passwordLogin(String phone, String password) throws Exception {
        call("POST", "login/v2/account/oauth/password", null, new JSONObject()
                .put("phoneNumber", ExtentionKt.xor(phone, 101)).put("password", ExtentionKt.xor(password, 101)).put("countryCode", "86").toString());
    }

    /** The logged-in user as the stand-in holds it (the "user" of its user centre). */
    public static JSONObject serverUser() {
        try {
            return call("GET", "md-market/pelvibex-parent/v1/users/" + UserManager.Companion.getInstance().getUserId() + "/usercenter",
                    LoginManager.Companion.getInstance().getLoginToken(), null).getJSONObject("user");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in's record of the last code sent to the phone (code, used, tries); empty before one is sent. */
    public static JSONObject smsRecord(String phone) {
        try {
            JSONObject data = new JSONObject(StubHost.get("__stub/sms?phone=" + phone)).optJSONObject("data");
            return data != null ? data : new JSONObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a code sent to the phone waits, unused, at the stand-in. */
    public static boolean codeWaiting(String phone) {
        return !smsRecord(phone).optBoolean("used", true);
    }

    /** Forgets the saved login, as logging out does. */
    public static void logout() {
        PreferenceHelper.Companion.clearPreference("user_login_token", "user_info_content", "user_login_type",
                "user_set_password", "user_account_phone_key");
    }

    /** Calls the stand-in as the logged-in user (token may be null); returns "data", failing on an error reply. */
    public static JSONObject call(String method, String path, String token, String json) throws Exception {
        JSONObject reply = new JSONObject(StubHost.call(method, path, token, json));
        if (reply.optInt("errCode") != 0) throw new AssertionError(path + ": " + reply);
        return reply.optJSONObject("data");
    }
}
