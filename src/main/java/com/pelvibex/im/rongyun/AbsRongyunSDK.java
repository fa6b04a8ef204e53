/*
 * Implements the IMSDK life cycle on top of RongIMClient. init stores the message listener and
 * starts the client, and connect gets a token and connects. enterRoom gets a room id and joins
 * that chat room, while quitRoom and disConnect leave again. The token and room id come from
 * getToken and getRoomId only while their cached fields are empty, and are reused after that. Each
 * result goes to the SDKCallBack passed to that call, which may be null, and incoming messages
 * reach both that callback in raw form and the init listener as IMMessage.
 */
package com.pelvibex.im.rongyun;

import android.content.Context;
import android.text.TextUtils;

import com.pelvibex.im.IMMessage;
import com.pelvibex.im.IMMessageListener;
import com.pelvibex.im.IMSDK;
import com.pelvibex.im.SDKCallBack;
import com.pelvibex.im.SDKCallBackWrapper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public abstract class AbsRongyunSDK implements IMSDK {

    protected static final String TAG = "AbsRongyunSDK";
    private final boolean DEBUG = false;

    private String token = null;
    private String roomId = null;
    /**
     * Set only by init and read without a null check when a message arrives or is mocked, so init
     * must run with a non-null listener before connect.
     */
    private IMMessageListener imMessageListener;

    @Override
    public final void init(Context applicationContext, String sdkKey, SDKCallBack callBack, IMMessageListener imMessageListener) {
        this.imMessageListener = imMessageListener;

        // The callback's onInit fires as soon as the client is initialised; no connection is made
        // yet.
        RongIMClient.init(applicationContext, sdkKey);
        if (callBack != null) {
            callBack.onInit();
        }
    }

    @Override
    public final void connect(final SDKCallBack callBack) {

        // The token is fetched only while the cached field is empty. Once set, it is reused for
        // every later connect until a connect fails, and disConnect does not clear it.
        if (TextUtils.isEmpty(token)) {
            getToken(new SDKCallBackWrapper() {
                @Override
                public void onGetTokenSuccess(String token) {

                    // The field must be set before doConnect runs, because doConnect reads the
                    // token from the field, not from this parameter.
                    AbsRongyunSDK.this.token = token;

                    if (callBack != null) {
                        callBack.onGetTokenSuccess(token);
                    }

                    doConnect(callBack);
                }

                @Override
                public void onGetTokenFailed(String errMsg) {
                    if (callBack != null) {
                        callBack.onGetTokenFailed(errMsg);
                    }
                }
            });
        } else {
            doConnect(callBack);
        }
    }

    /**
     * Hands a message straight to the listener as if it had been received, bypassing the Rongyun
     * client and the connect callback.
     */
    public void mockReceiveMessage(IMMessage iMessage) {

        imMessageListener.onReceiveMessage(iMessage);
    }

    private void doConnect(final SDKCallBack callBack) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String connectId) {

                if (callBack != null) {
                    callBack.onConnectSuccess();
                }

                RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {

                    @Override
                    public boolean onReceived(Message message, int i, boolean b, boolean b1) {

                        // The callback gets the raw Rongyun Message first, then the listener gets
                        // the converted IMMessage; true is returned for every message.
                        if (callBack != null) {
                            callBack.onReceiveMsg(message);
                        }
                        IMMessage iMessage = convertMessage(message);
                        imMessageListener.onReceiveMessage(iMessage);
                        return true;
                    }
                });

            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {

                // Dropping the cached token makes the next connect fetch a new one instead of
                // retrying the same value.
                AbsRongyunSDK.this.token = null;
                if (callBack != null) {
                    callBack.onConnectFailed(errorCode.name());
                }
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }
        });
    }

    @Override
    public final void enterRoom(final SDKCallBack callBack) {

        if (TextUtils.isEmpty(roomId)) {
            getRoomId(new SDKCallBackWrapper() {
                @Override
                public void onGetRoomIdSuccess(String roomId) {

                    // Stored before doEnterRoom, which joins the room named by this field.
                    AbsRongyunSDK.this.roomId = roomId;

                    if (callBack != null) {
                        callBack.onGetRoomIdSuccess(AbsRongyunSDK.this.roomId);
                    }

                    doEnterRoom(callBack);

                }

                @Override
                public void onGetRoomIdFailed(String errMsg) {

                    // The wrapper's method is empty, so this super call does nothing.
                    super.onGetRoomIdFailed(errMsg);
                    if (callBack != null) {
                        callBack.onGetRoomIdFailed(errMsg);
                    }
                }
            });
        } else {
            doEnterRoom(callBack);
        }
    }

    private void doEnterRoom(final SDKCallBack callBack) {
        // Without a room id, nothing is joined and the callback gets no event.
        if (!TextUtils.isEmpty(roomId)) {
            RongIMClient.getInstance().joinChatRoom(roomId, -1, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    if (callBack != null) {
                        callBack.onEnterRoomSuccess(roomId);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                    if (callBack != null) {
                        callBack.onEnterRoomFailed(errorCode.msg);
                    }
                }
            });
        }
    }

    @Override
    public final void quitRoom(final SDKCallBack callBack) {
        // Without a room id, neither quit success nor quit failure is reported.
        if (!TextUtils.isEmpty(roomId)) {
            RongIMClient.getInstance().quitChatRoom(roomId, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    // The callback reads roomId before the field is cleared below, so it receives
                    // the room just left. Clearing the field makes the next enterRoom fetch a room
                    // id again.
                    if (callBack != null) {
                        callBack.onQuitRoomSuccess(roomId);
                    }
                    AbsRongyunSDK.this.roomId = null;
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (callBack != null) {
                        callBack.onQuitRoomFailed(errorCode.msg);
                    }
                }
            });
        }

    }

    @Override
    public final void disConnect(SDKCallBack callBack) {

        // The callback fires before logout and disconnect are issued. The cached token and room id
        // are kept, so a later connect reuses the token.
        if (callBack != null) {

            callBack.onDisConnect();
        }
        RongIMClient.getInstance().logout();
        RongIMClient.getInstance().disconnect(false);
    }

    @Override
    public final void unInit(SDKCallBack callBack) {

        // Only notifies the callback; the client and the stored listener, token and room id are
        // left as they are.
        if (callBack != null) {
            callBack.onUnInit();
        }
    }

}
