/*
 * A chat message is filled in through the nested Builder and then only read, except for msgId and
 * sendState, which keep setters. The Builder writes straight into one IMMessage it creates up
 * front, and build returns that same instance, so a Builder yields one message: setter calls made
 * after build change the message already handed out.
 */
package com.pelvibex.im;

import android.text.TextUtils;

/**
 * One chat message. msgType is "TXT", "IMG", "AUDIO", "VIDEO" or "CUSTOM"; msgBody is the text,
 * the image / voice URL or local file path, or the whole MsgBody for CUSTOM; msgProperty holds a
 * voice message's length in ms. sendState: 1 sending, 0 sent, -1 failed; readStatus 11 = read.
 */
public class IMMessage {
    private String sender;
    private String senderHeader;
    private String receiver;
    private String receiverHeader;
    private String msgType;
    /**
     * Kept as Object because a CUSTOM message carries a whole MsgBody rather than a string, so
     * readers must cast according to msgType.
     */
    private Object msgBody;
    private String msgProperty;
    /**
     * Milliseconds since the epoch; defaults to the moment the Builder was created.
     */
    private long timeStamp;
    private String msgId;
    private int readStatus;
    private int sendState;

    public String getSender() {
        return sender;
    }

    public String getSenderHeader() {
        return senderHeader;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReceiverHeader() {
        return receiverHeader;
    }

    public String getMsgType() {
        return msgType;
    }

    public Object getMsgBody() {
        return msgBody;
    }

    public String getMsgProperty() {
        return msgProperty;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public int getSendState() {
        return sendState;
    }

    /**
     * build only derives sendState once, so a later setMsgId does not move it from 1 to 0; it
     * changes only through this setter.
     */
    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public static class Builder {
        /**
         * Every setter below writes into this single instance, so calling build twice returns the
         * same object twice.
         */
        private final IMMessage m = new IMMessage();

        public Builder() {
            // The default is the Builder's creation time, not build time; setTimeStamp replaces
            // it.
            m.timeStamp = System.currentTimeMillis();
        }

        public Builder setSender(String sender) {
            m.sender = sender;
            return this;
        }

        public Builder setSenderHeader(String senderHeader) {
            m.senderHeader = senderHeader;
            return this;
        }

        public Builder setReceiver(String receiver) {
            m.receiver = receiver;
            return this;
        }

        public Builder setReceiverHeader(String receiverHeader) {
            m.receiverHeader = receiverHeader;
            return this;
        }

        public Builder setMsgType(String msgType) {
            m.msgType = msgType;
            return this;
        }

        public Builder setMsgBody(Object msgBody) {
            m.msgBody = msgBody;
            return this;
        }

        public Builder setMsgProperty(String msgProperty) {
            m.msgProperty = msgProperty;
            return this;
        }

        public Builder setTimeStamp(long timeStamp) {
            m.timeStamp = timeStamp;
            return this;
        }

        public Builder setMsgId(String msgId) {
            m.msgId = msgId;
            return this;
        }

        public Builder setReadStatus(int readStatus) {
            m.readStatus = readStatus;
            return this;
        }

        /** A message the server has not given an id yet is one being sent now. */
        public IMMessage build() {
            // Example: msgId null or "" gives 1 (sending); any non-empty id such as "a1" gives 0
            // (sent); readStatus stays as set, 0 if never set.
            m.sendState = TextUtils.isEmpty(m.msgId) ? 1 : 0;
            return m;
        }
    }
}
