/*
 * Holds one monitor record, which toString joins into comma-separated types, params and
 * insertion-ordered ext params.
 */
package com.alipay.mobile.common.netsdkextdependapi.monitorinfo;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the network SDK's monitor record: types, params and ext params. */
public class MonitorLoggerModel {
    private String bizType;
    private String subType;
    private String param1;
    private String param2;
    private final Map<String, String> extParams = new LinkedHashMap<>();

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void addExtParam(String key, String value) {
        extParams.put(key, value);
    }

    @Override
    public String toString() {
        return bizType + "," + subType + "," + param1 + "," + param2 + "," + extParams;
    }
}
