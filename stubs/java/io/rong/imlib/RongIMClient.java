// Stand-in for RongCloud IMLib (io.rong.imlib.RongIMClient); the RongCloud IM server is a host, played
// by the backend stand-in. connect succeeds with a user id derived from the token, chat rooms are
// joined and quit at once, and while connected the client takes the host's push by polling its
// GET __stub/im/pull (on the app's host setting, as the other stand-ins reach it): each message that
// reached the user is delivered as a text message ("RC:TxtMsg") to the receive listener.
// Callbacks run on the main thread, as the SDK's do.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garvabex.parents.base.constant.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class RongIMClient {

    public enum ConnectionErrorCode {
        TOKEN_INCORRECT
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public enum ErrorCode {
        UNKNOWN(-1, "unknown");

        public final int code;
        public final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        /** left: messages still queued; hasPackage: more offline packages; offline: an offline message. */
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger MESSAGE_IDS = new AtomicInteger();
    private static volatile String sUserId;
    private static volatile String sChatRoomId;
    private static volatile OnReceiveMessageWrapperListener sReceiveListener;
    private static volatile Thread sPush;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey) {
    }

    public static void connect(final String token, final ConnectCallback callback) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(token)) {
                if (callback != null) callback.onError(ConnectionErrorCode.TOKEN_INCORRECT);
                return;
            }
            sUserId = token.length() > 16 ? token.substring(0, 16) : token;
            if (callback != null) {
                callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                callback.onSuccess(sUserId);
            }
            push(token);
        });
    }

    /** Takes the IM host's push for this token until disconnect: a poll a second. */
    private static void push(final String token) {
        Thread t = new Thread(() -> {
            String from = "";
            while (sPush == Thread.currentThread()) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(Constants.ConfigConstant.getAPI_HOST()
                            + "__stub/im/pull?token=" + URLEncoder.encode(token, "UTF-8") + from).openConnection();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] b = new byte[4096];
                        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                    }
                    JSONObject data = new JSONObject(buf.toString("UTF-8")).getJSONObject("data");
                    JSONArray messages = data.getJSONArray("messages");
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject m = messages.getJSONObject(i);
                        receiveTextMessage(null, m.getString("senderUserId"), m.getString("content"), m.getLong("sentTime"));
                    }
                    from = "&from=" + data.getInt("next");
                } catch (Exception e) {
                    // host unreachable or token refused: try again at the next poll
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "rong-push");
        t.setDaemon(true);
        sPush = t;
        t.start();
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        sReceiveListener = listener;
    }

    public void joinChatRoom(final String chatRoomId, int defMessageCount, final OperationCallback callback) {
        MAIN.post(() -> {
            sChatRoomId = chatRoomId;
            if (callback != null) callback.onSuccess();
        });
    }

    public void quitChatRoom(final String chatRoomId, final OperationCallback callback) {
        MAIN.post(() -> {
            if (TextUtils.equals(sChatRoomId, chatRoomId)) sChatRoomId = null;
            if (callback != null) callback.onSuccess();
        });
    }

    public void logout() {
        disconnect(false);
    }

    public void disconnect(boolean isReceivePush) {
        Thread push = sPush;
        sPush = null;
        if (push != null) push.interrupt();
        sUserId = null;
        sChatRoomId = null;
    }

    /**
     * Delivers an incoming text message ("RC:TxtMsg") to the registered listener on the main
     * thread. A chatRoomId must be the room joined; null means a private message to the connected
     * user. Returns false when it cannot be delivered (not connected, no listener, other room).
     */
    private static boolean receiveTextMessage(String chatRoomId, String senderUserId, String text, long sentTime) {
        final OnReceiveMessageWrapperListener listener = sReceiveListener;
        if (sUserId == null || listener == null || (chatRoomId != null && !chatRoomId.equals(sChatRoomId))) {
            return false;
        }
        final Message message = new Message(
                chatRoomId != null ? Conversation.ConversationType.CHATROOM : Conversation.ConversationType.PRIVATE,
                chatRoomId != null ? chatRoomId : senderUserId, senderUserId, MESSAGE_IDS.incrementAndGet(),
                sentTime, "RC:TxtMsg", TextMessage.obtain(text));
        MAIN.post(() -> listener.onReceived(message, 0, false, false));
        return true;
    }
}
