package com.alipay.mobilesync.core.model.spcode.pb;

import com.squareup.wire.Message;

import java.util.List;

/** Stand-in for the sync protocol's 2007 message: biz sync data for an app. */
public final class ProtoSyncOpCode2007 extends Message {
    public String app_name;
    public String principal_id;
    public Integer principal_id_type;
    public Boolean not_check_principal;
    public List<ProtoBizSyncData> biz_sync_data;
    public ProtoBucketSyncInfo bucket_sync_info;
    public Integer server_ip;
}
