package cn.com.drabevia.goose.model;

import cn.com.drabevia.goose.base.BaseModel;

/** One offline package (.amr) shipped inside the app: its app id, version and file name. */
public class AmrFileInfo implements BaseModel {
    private String appId;
    private String version;
    private String fileName;

    public AmrFileInfo() {
    }

    public AmrFileInfo(String appId, String version, String fileName) {
        this.appId = appId;
        this.version = version;
        this.fileName = fileName;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public String getFileName() {
        return fileName;
    }
}
