package com.alipay.mobile.rome.syncsdk.diagnose;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;

/** Stand-in for the sync SDK's fast diagnose: each monitor point is logged. */
public class SyncFastDiagnose {
    public static void doMonitorByThreadId(String point, String param1, String param2) {
        LogUtils.w("SyncFastDiagnose", point + " " + param1 + " " + param2);
    }

    public static void doMonitorByThreadId() {
        LogUtils.w("SyncFastDiagnose", "packet dropped");
    }

    public static void addExtParamByThreadId(String key, String value) {
        LogUtils.d("SyncFastDiagnose", key + "=" + value);
    }
}
