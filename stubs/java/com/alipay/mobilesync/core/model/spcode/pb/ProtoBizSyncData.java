package com.alipay.mobilesync.core.model.spcode.pb;

import com.squareup.wire.Message;

/** Stand-in for the sync protocol: one biz item of a sync packet: its biz type and name, sync key, flags and payload. */
public final class ProtoBizSyncData extends Message {
    public Integer biz_type;
    public String biz_name;
    public Boolean multi_device;
    public Boolean persistent_biz;
    public Long sync_key;
    public Integer pf;
    public Integer biz_flag;
    public String payload;
}
