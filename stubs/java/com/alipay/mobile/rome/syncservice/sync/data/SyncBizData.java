package com.alipay.mobile.rome.syncservice.sync.data;

/** Stand-in for the sync service's biz item as stored and dispatched to its biz. */
public class SyncBizData {
    public int opCode;
    public String principalId;
    public String bizName;
    public String appName;
    public String syncKey;
    public String pf;
    public String bizFlag;
    public String dbKey;
    public String payload;
    public boolean needDispatch;
}
