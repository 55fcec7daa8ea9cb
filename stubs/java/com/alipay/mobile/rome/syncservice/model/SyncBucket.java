package com.alipay.mobile.rome.syncservice.model;

import com.alipay.mobile.rome.syncservice.sync.data.SyncBizData;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the sync service's bucket: the biz items of one packet, and the bucket's own sync key. */
public class SyncBucket {
    public List<SyncBizData> bizList = new ArrayList<>();
    public boolean needBucketSync;
    public long syncKey;
    public String bucketName;
    public Integer bucketType;
}
