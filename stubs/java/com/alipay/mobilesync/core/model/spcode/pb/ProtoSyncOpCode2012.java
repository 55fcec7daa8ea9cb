package com.alipay.mobilesync.core.model.spcode.pb;

import com.squareup.wire.Message;

import java.util.List;

/** Stand-in for the sync protocol's 2012 message: the client's answer to a principal sync, the sync keys it reached. */
public final class ProtoSyncOpCode2012 extends Message {
    public List<ProtoBizSyncInfo> biz_sync_info;
    public List<ProtoBucketSyncInfo> bucket_sync_info;
    public Boolean has_more_data;
    public String principal_id;
    public Integer principal_id_type;
    public String ext_info;
}
