package com.alipay.mobile.rome.syncservice.model;

import java.util.List;

/** Stand-in for the sync service's answer to one downstream packet: the acked id, or the buckets of biz items it took. */
public class SyncResponse {
    public String msgId;
    public boolean needAck;
    public Integer serverIp;
    public String appName;
    public List bizDataList;
    public List<SyncBucket> data;
    public Boolean hasMoreData;
    public String principalId;
    public Integer principalIdType;
}
