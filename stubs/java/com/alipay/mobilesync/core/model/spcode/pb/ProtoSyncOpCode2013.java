package com.alipay.mobilesync.core.model.spcode.pb;

import com.squareup.wire.Message;

/** Stand-in for the sync protocol's 2013 message: the server binds the link to a user (1) or a device (2). */
public final class ProtoSyncOpCode2013 extends Message {
    public Integer principal_id_type;
    public String principal_id;
}
