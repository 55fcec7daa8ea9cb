package com.alipay.mobilesync.core.model.spcode.pb;

import com.squareup.wire.Message;

/** Stand-in for the sync protocol's 2011 message: a principal's sync data. */
public final class ProtoSyncOpCode2011 extends Message {
    public ProtoPrincipalData principal_sync_data;
    public Boolean has_more_data;
    public Integer server_ip;
    public String ext_info;
}
