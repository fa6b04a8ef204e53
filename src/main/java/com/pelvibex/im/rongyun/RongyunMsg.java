package com.pelvibex.im.rongyun;

/**
 * The JSON carried as a RongCloud text message's content: msgBody is the Base64 of the MsgBody JSON.
 */
public class RongyunMsg {
    public String msgBody;

    public RongyunMsg(String msgBody) {
        this.msgBody = msgBody;
    }
}
