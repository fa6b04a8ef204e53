// Stand-in for the WeChat app (com.tencent.mm), a host that is not installed where the app is run
// under test. The WeChat SDK sends an auth request by starting WeChat's entry activity; the one
// who plays WeChat hands that request here, and this answers it as WeChat does after the user
// agrees: it starts the app's <package>.wxapi.WXEntryActivity with an OK auth response carrying
// the given code (the backend stand-in accepts any code at login/v2/account/oauth/mobileWeiXin).
// Its Provider plays WeChat's SDK provider, which the SDK queries to launch a mini program.
package com.tencent.mm.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.channel.MMessageActV2;

public final class WeChatApp {
    /** The mini programs WeChat was asked to open: appId, userName, path, type, extData each. */
    public static final List<String[]> miniProgramLaunches = new ArrayList<>();

    private WeChatApp() {
    }

    /** WeChat's provider "com.tencent.mm.sdk.comm.provider": keeps each mini-program launch it is sent. */
    public static class Provider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if ("/launchWXMiniprogram".equals(uri.getPath())) miniProgramLaunches.add(args);
            return null;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Answers a SendAuth request sent to WeChat; false when the intent is no such request. */
    public static boolean answer(Context context, Intent sent, String code) {
        if (sent == null || sent.getComponent() == null || sent.getExtras() == null
                || !"com.tencent.mm".equals(sent.getComponent().getPackageName())
                || sent.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_SENDAUTH) {
            return false;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.fromBundle(sent.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = req.state;
        resp.transaction = req.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = sent.getStringExtra("_mmessage_appPackage");
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        return MMessageActV2.send(context, args);
    }
}
