package com.mpaas.nebula.adapter.api;

/** Stand-in for the container's preset package entry: file name, app id and version. */
public class MPNebulaOfflineInfo {
    public final String offlineFileName;
    public final String appId;
    public final String version;

    public MPNebulaOfflineInfo(String offlineFileName, String appId, String version) {
        this.offlineFileName = offlineFileName;
        this.appId = appId;
        this.version = version;
    }
}
