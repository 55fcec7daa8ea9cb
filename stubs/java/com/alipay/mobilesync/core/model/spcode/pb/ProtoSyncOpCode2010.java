package com.alipay.mobilesync.core.model.spcode.pb;

import com.squareup.wire.Message;

/** Stand-in for the sync protocol's 2010 message: the client's answer to a self-test probe. */
public final class ProtoSyncOpCode2010 extends Message {
    public String msg_id;
}
