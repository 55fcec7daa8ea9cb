package com.alipay.mobile.rome.syncsdk.config;

/** Stand-in for the sync link's client info: the app name, the device id and the signed-in user. */
public class LongLinkAppInfo {
    private static final LongLinkAppInfo INSTANCE = new LongLinkAppInfo();
    private volatile String appName = "inmotion";
    private volatile String deviceId;
    private volatile String userId;

    public static LongLinkAppInfo getInstance() {
        return INSTANCE;
    }

    public String getAppName() {
        return appName;
    }

    public String getMainAppName() {
        return appName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
