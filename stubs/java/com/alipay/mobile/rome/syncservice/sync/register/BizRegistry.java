package com.alipay.mobile.rome.syncservice.sync.register;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the sync service's biz registry, one an app: biz types to names, as the server registers them. */
public class BizRegistry {
    private static final Map<String, BizRegistry> registries = new ConcurrentHashMap<>();
    private final Map<Integer, String> names = new ConcurrentHashMap<>();
    private final Map<String, Integer> types = new ConcurrentHashMap<>();

    public static BizRegistry getRegistry(String appName) {
        return registries.computeIfAbsent(String.valueOf(appName), name -> new BizRegistry());
    }

    public void register(Integer bizType, String bizName, Boolean multiDevice, Integer principalIdType, Boolean persistent) {
        if (bizType != null && bizName != null) {
            names.put(bizType, bizName);
            types.put(bizName, bizType);
        }
    }

    public void registerBucket(Integer bucketType, String bucketName, Boolean multiDevice, Integer principalIdType) {
        register(bucketType, bucketName, multiDevice, principalIdType, true);
    }

    public String getBizName(int bizType) {
        return names.get(bizType);
    }

    public Integer getBizType(String bizName) {
        return types.get(bizName);
    }
}
