package com.alipay.mobile.common.netsdkextdependapi.monitorinfo;

import com.mpaas.mas.adapter.api.MPLogger;

/** Stand-in for the network SDK's monitor upload: each record goes to the log. */
public class MonitorInfoUtil {
    public static void record(MonitorLoggerModel model) {
        MPLogger.info("MonitorInfoUtil", String.valueOf(model));
    }
}
