/*
 * Receives each chat message after conversion to IMMessage.
 */
package com.pelvibex.im;

public interface IMMessageListener {
    void onReceiveMessage(IMMessage message);
}
