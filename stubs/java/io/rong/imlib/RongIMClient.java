// Stand-in for RongCloud IMLib (io.rong.imlib.RongIMClient); the RongCloud IM server is a host, so
// nothing here touches the network. connect succeeds with a user id derived from the token, chat
// rooms are joined and quit at once, and messages arrive only when an app-side relay calls
// receiveTextMessage. Callbacks run on the main thread, as the SDK's do.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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
        });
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
        sUserId = null;
        sChatRoomId = null;
    }

    /**
     * Entry for the app-side relay: delivers an incoming text message ("RC:TxtMsg") to the
     * registered listener on the main thread. A chatRoomId must be the room joined; null means a
     * private message to the connected user. Returns false when it cannot be delivered (not
     * connected, no listener, other room).
     */
    public static boolean receiveTextMessage(String chatRoomId, String senderUserId, String text, long sentTime) {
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
