package com.alipay.mobilesync.core.model.spcode.pb;

import com.squareup.wire.Message;

import java.util.List;

/** Stand-in for the sync protocol's principal's part of a principal sync packet: who and the biz items. */
public final class ProtoPrincipalData extends Message {
    public String principal_id;
    public Integer principal_id_type;
    public Boolean not_check_principal;
    public List<ProtoBizSyncData> biz_sync_data;
}
