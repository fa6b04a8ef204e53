/*
 * Holds at most one IMSDK at a time: start tears down the previous one before taking the new one,
 * and the fields imsdk, callBack and ownerListener record what stop must undo. The SDK is only
 * ever given fanOut as its listener, which forwards each message to the current listener set. The
 * connect callback passes token and connection events on to the caller's SDKCallBack and enters
 * the room only after a successful connect, and only while that SDK is still the current one.
 */
package com.pelvibex.im;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the IM connection of a class page: bindIM starts the SDK (init, connect, then enter the
 * class room) and the binding ends with the owner's lifecycle; when the last client unbinds the
 * room is quit and the SDK disconnected. Received messages go to every added listener.
 */
public class IMService extends Service {

    /**
     * Copy-on-write, so fanOut iterates a snapshot and a listener may add or remove itself during
     * delivery without breaking the loop; adding the same listener twice keeps one entry.
     */
    private final CopyOnWriteArraySet<IMMessageListener> listeners = new CopyOnWriteArraySet<>();
    private final IMMessageListener fanOut = message -> {
        for (IMMessageListener l : listeners) {
            l.onReceiveMessage(message);
        }
    };
    private IMSDK imsdk;
    private SDKCallBack callBack;
    private IMMessageListener ownerListener;

    /**
     * The SDK is started inside onServiceConnected before the caller's conn hears of it, so by the
     * time conn gets the binder, init and connect have already been called.
     */
    public static void bindIM(Activity activity, String appKey, IMSDK imsdk, SDKCallBack callBack,
                              IMMessageListener listener, LifecycleOwner owner, ServiceConnection conn) {
        ServiceConnection wrapper = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IMService imService = ((IMBinder) service).get();
                // A binder whose removeSelf ran returns null, so nothing is started, but the
                // caller's conn is still told of the connection.
                if (imService != null) {
                    imService.start(appKey, imsdk, callBack, listener);
                }
                conn.onServiceConnected(name, service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                conn.onServiceDisconnected(name);
            }
        };
        activity.bindService(new Intent(activity, IMService.class), wrapper, BIND_AUTO_CREATE);
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner o) {
                // The same wrapper object passed to bindService must be passed here, or the system
                // does not match the binding.
                activity.unbindService(wrapper);
            }
        });
    }

    private void start(String appKey, IMSDK sdk, SDKCallBack cb, IMMessageListener listener) {
        // A second bindIM on the same running service first quits the old room, disconnects the
        // old SDK and drops the previous owner's listener before the fields are replaced.
        stop();
        imsdk = sdk;
        callBack = cb;
        ownerListener = listener;
        if (listener != null) {
            listeners.add(listener);
        }
        // Passing fanOut rather than listener lets listeners added later through
        // addMessageListener receive messages too.
        sdk.init(getApplicationContext(), appKey, cb, fanOut);
        sdk.connect(new SDKCallBackWrapper() {
            @Override
            public void onGetTokenSuccess(String token) {
                if (cb != null) cb.onGetTokenSuccess(token);
            }

            @Override
            public void onGetTokenFailed(String errMsg) {
                if (cb != null) cb.onGetTokenFailed(errMsg);
            }

            @Override
            public void onConnectSuccess() {
                if (cb != null) cb.onConnectSuccess();
                // If start ran again or stop set imsdk to null before this connect succeeded, the
                // fields no longer point at sdk, and the stale SDK does not enter a room.
                if (imsdk == sdk) {
                    sdk.enterRoom(cb);
                }
            }

            @Override
            public void onConnectFailed(String errMsg) {
                if (cb != null) cb.onConnectFailed(errMsg);
            }

            @Override
            public void onReceiveMsg(Object msgObj) {
                if (cb != null) cb.onReceiveMsg(msgObj);
            }
        });
    }

    private void stop() {
        if (imsdk == null) {
            return;
        }
        // Only the owner's listener goes here; listeners added through addMessageListener remain
        // until onDestroy clears the set.
        listeners.remove(ownerListener);
        // Teardown runs in the reverse order of setup: leave the room, disconnect, then uninit.
        imsdk.quitRoom(callBack);
        imsdk.disConnect(callBack);
        imsdk.unInit(callBack);
        // With imsdk null, later stop calls return at once, so stop may run from both start and
        // onDestroy.
        imsdk = null;
    }

    public void addMessageListener(IMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(IMMessageListener listener) {
        listeners.remove(listener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IMBinder(this);
    }

    @Override
    public void onDestroy() {
        stop();
        listeners.clear();
        super.onDestroy();
    }

    public static class IMBinder extends Binder {
        private IMService service;

        IMBinder(IMService service) {
            this.service = service;
        }

        public IMService get() {
            return service;
        }

        /** Lets go of the service, so a binder the system still holds does not keep it alive. */
        public void removeSelf() {
            service = null;
        }
    }
}
