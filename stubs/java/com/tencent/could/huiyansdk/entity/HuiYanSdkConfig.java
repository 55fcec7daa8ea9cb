package com.tencent.could.huiyansdk.entity;

/** Stand-in for the face SDK's settings: licence asset, video, encryption, language, timeouts. */
public class HuiYanSdkConfig {
    private String authLicense;
    /**
     * Only the licence is read back; these other settings, which the SDK applies, go unused here.
     */
    private boolean recordVideo;
    private boolean closeEncrypt;
    private LanguageStyle languageStyle;
    private long prepareFaceTimeOutMs;
    private long authTimeOutMs;

    public String getAuthLicense() {
        return authLicense;
    }

    public void setAuthLicense(String authLicense) {
        this.authLicense = authLicense;
    }

    public void setRecordVideo(boolean recordVideo) {
        this.recordVideo = recordVideo;
    }

    public void setCloseEncrypt(boolean closeEncrypt) {
        this.closeEncrypt = closeEncrypt;
    }

    public void setLanguageStyle(LanguageStyle languageStyle) {
        this.languageStyle = languageStyle;
    }

    public void setPrepareFaceTimeOutMs(long prepareFaceTimeOutMs) {
        this.prepareFaceTimeOutMs = prepareFaceTimeOutMs;
    }

    public void setAuthTimeOutMs(long authTimeOutMs) {
        this.authTimeOutMs = authTimeOutMs;
    }
}
