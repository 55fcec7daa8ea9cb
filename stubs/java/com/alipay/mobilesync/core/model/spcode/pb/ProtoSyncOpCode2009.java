package com.alipay.mobilesync.core.model.spcode.pb;

import com.squareup.wire.Message;

/** Stand-in for the sync protocol's 2009 message: the server's self-test probe. */
public final class ProtoSyncOpCode2009 extends Message {
    public String msg_id;
    public Integer principal_id_type;
    public String principal_id;
    public Integer server_ip;
    public Boolean need_ack;
}
