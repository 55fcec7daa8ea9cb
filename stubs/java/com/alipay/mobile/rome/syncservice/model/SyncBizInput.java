package com.alipay.mobile.rome.syncservice.model;

/** Stand-in for the sync service's input of one biz item as read from a packet. */
public class SyncBizInput {
    public int bizIndex;
    public Long syncKey;
    public Integer pf;
    public Integer bizFlag;
    public String payload;
}
