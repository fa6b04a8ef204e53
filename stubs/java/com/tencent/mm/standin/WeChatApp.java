// Stand-in for the WeChat app (com.tencent.mm), a host that is not installed where the app is run
// under test. The WeChat SDK sends an auth request by starting WeChat's entry activity; the one
// who plays WeChat hands that request here, and this answers it as WeChat does after the user
// agrees: it starts the app's <package>.wxapi.WXEntryActivity with an OK auth response carrying
// the given code (the backend stand-in accepts any code at login/v2/account/oauth/mobileWeiXin).
package com.tencent.mm.standin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.channel.MMessageActV2;

public final class WeChatApp {
    private WeChatApp() {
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
