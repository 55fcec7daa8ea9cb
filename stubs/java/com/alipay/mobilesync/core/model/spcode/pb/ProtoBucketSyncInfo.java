package com.alipay.mobilesync.core.model.spcode.pb;

import com.squareup.wire.Message;

/** Stand-in for the sync protocol: the bucket of a sync packet: its type, name and sync key. */
public final class ProtoBucketSyncInfo extends Message {
    public Integer bucket_type;
    public String bucket_name;
    public Boolean multi_device;
    public Long sync_key;
}
