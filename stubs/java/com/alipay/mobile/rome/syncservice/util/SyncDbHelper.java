package com.alipay.mobile.rome.syncservice.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.rome.syncsdk.util.SyncCommonStorage;
import com.alipay.mobile.rome.syncservice.model.ResultCodeEnum;
import com.alipay.mobile.rome.syncservice.model.SyncDbResult;
import com.alipay.mobile.rome.syncservice.sync.data.SyncBizData;

/**
 * Stand-in for the sync service's database: a user's or a device's synced data (payloads by biz)
 * lives in the sync storage under "sync_data_<user>" and "sync_data_<user>_<device>"; clearing removes it.
 */
public class SyncDbHelper {
    public static void clearPrincipalData(String userId) {
        SyncCommonStorage.removeKey("sync_data_" + userId);
    }

    /** Adds a biz item's payload to its principal's synced data ({biz: [payloads]}); its database key. */
    public static synchronized SyncDbResult saveBizData(SyncBizData bizData) {
        String key = "sync_data_" + bizData.principalId;
        String stored = SyncCommonStorage.getString(key);
        JSONObject data = stored == null ? new JSONObject() : JSON.parseObject(stored);
        JSONArray items = data.getJSONArray(bizData.bizName);
        if (items == null) {
            items = new JSONArray();
            data.put(bizData.bizName, items);
        }
        items.add(bizData.payload);
        SyncCommonStorage.putString(key, data.toJSONString());
        bizData.dbKey = bizData.bizName + ":" + bizData.syncKey;
        return new SyncDbResult(ResultCodeEnum.SUCCESS, key, 1);
    }

    /** A corrupt store is dropped, and the biz starts again from the item's sync key. */
    public static void repairBizData(String dbName, int dbVersion, String bizName, String principalId, Long syncKey) {
        SyncCommonStorage.removeKey(dbName);
    }

    public static void clearDeviceData(String userId, String deviceId, String bizName) {
        SyncCommonStorage.removeKey("sync_data_" + userId + "_" + deviceId);
    }
}
