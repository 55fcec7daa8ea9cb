package com.alipay.mobilesync.core.model.spcode.pb;

import com.squareup.wire.Message;

/** Stand-in for the sync protocol: the sync key reached for one biz type, in the client's answer. */
public final class ProtoBizSyncInfo extends Message {
    public Integer biz_type;
    public Long sync_key;
    public Integer pf;
}
