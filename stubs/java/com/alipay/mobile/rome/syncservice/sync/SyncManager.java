package com.alipay.mobile.rome.syncservice.sync;

import com.alipay.mobile.rome.syncsdk.util.SyncCommonStorage;

/** Stand-in for the sync service's sync keys: the highest key reached a biz, principal and app, in the sync storage. */
public class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    private static String key(String bizName, String principalId, String appName) {
        return "sync_key_" + appName + "_" + principalId + "_" + bizName;
    }

    public long querySyncKey(String bizName, String principalId, String appName) {
        String value = SyncCommonStorage.getString(key(bizName, principalId, appName));
        return value == null ? 0 : Long.parseLong(value);
    }

    public void saveSyncKey(String bizName, long syncKey, String principalId, String appName) {
        SyncCommonStorage.putString(key(bizName, principalId, appName), String.valueOf(syncKey));
    }
}
