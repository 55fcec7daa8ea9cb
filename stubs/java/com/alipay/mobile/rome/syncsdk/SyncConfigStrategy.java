package com.alipay.mobile.rome.syncsdk;

/** Stand-in for the sync SDK's config: answers carry the biz types. */
public class SyncConfigStrategy {
    public static boolean isResponseWithBizType() {
        return true;
    }
}
