package com.alipay.pushsdk.v2;

import com.alipay.pushsdk.data.MPPushMsg;

/** Stand-in for the push SDK's message on its way through the processor chain: for whom, what, and whether it was delivered. */
public class Message {
    public final String userId;
    public final MPPushMsg msg;
    public boolean delivered;

    public Message(String userId, MPPushMsg msg) {
        this.userId = userId;
        this.msg = msg;
    }
}
