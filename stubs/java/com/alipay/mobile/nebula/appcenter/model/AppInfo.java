package com.alipay.mobile.nebula.appcenter.model;

/** Stand-in for the container's app record. */
public class AppInfo {
    public String app_id;
    public String version;

    public AppInfo(String appId, String version) {
        this.app_id = appId;
        this.version = version;
    }

    @Override
    public String toString() {
        return app_id + "@" + version;
    }
}
