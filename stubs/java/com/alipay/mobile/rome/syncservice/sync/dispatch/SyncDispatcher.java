package com.alipay.mobile.rome.syncservice.sync.dispatch;

import com.alipay.mobile.rome.syncservice.sync.data.SyncBizData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the sync service's dispatcher: each biz item goes to the callback registered for its biz. */
public class SyncDispatcher {
    public interface BizCallback {
        void onReceiveMessage(SyncBizData bizData);
    }

    private static final Map<String, BizCallback> callbacks = new ConcurrentHashMap<>();

    public static void registerBizCallback(String bizName, BizCallback callback) {
        callbacks.put(bizName, callback);
    }

    public static void dispatch(SyncBizData bizData) {
        BizCallback callback = callbacks.get(bizData.bizName);
        if (callback != null) {
            callback.onReceiveMessage(bizData);
        }
    }
}
