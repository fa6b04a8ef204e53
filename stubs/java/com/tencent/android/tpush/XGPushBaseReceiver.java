// Stand-in for the Tencent XG/TPNS push SDK (com.tencent.android.tpush), which no registry serves:
// the receiver an app extends to hear from the push service. Here only the account bind/unbind
// results of XGPushManager arrive (action ACTION_FEEDBACK, if the app registers the receiver for it).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Only the ACTION_FEEDBACK broadcasts sent by XGPushManager reach this receiver, and only as
 * onSetAccountResult or onDeleteAccountResult. The other callbacks are never called here, whereas
 * the SDK also delivers registration, message and notification events through them.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String EXTRA_OPERATION = "operation", EXTRA_CODE = "code", EXTRA_ACCOUNT = "account";
    static final String OP_SET_ACCOUNT = "setAccount", OP_DELETE_ACCOUNT = "deleteAccount";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_FEEDBACK.equals(intent.getAction())) return;
        int code = intent.getIntExtra(EXTRA_CODE, 0);
        String account = intent.getStringExtra(EXTRA_ACCOUNT);
        String op = intent.getStringExtra(EXTRA_OPERATION);
        if (OP_SET_ACCOUNT.equals(op)) onSetAccountResult(context, code, account);
        else if (OP_DELETE_ACCOUNT.equals(op)) onDeleteAccountResult(context, code, account);
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onQueryTagsResult(Context context, int errorCode, String data, String operateName);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);
}
