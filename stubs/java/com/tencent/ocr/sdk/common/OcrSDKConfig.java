package com.tencent.ocr.sdk.common;

/** Stand-in for the cloud OCR SDK's settings: capture mode, compression, language, timeout, licence. */
public class OcrSDKConfig {
    /**
     * Only licenseFile is read back, for the refusal message; the SDK applies the other settings,
     * which go unused here.
     */
    private OcrModeType modeType;
    private boolean openZip;
    private LanguageStyle languageStyle;
    private int autoTimeout;
    private String licenseFile;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getLicenseFile() {
        return licenseFile;
    }

    public static class Builder {
        private final OcrSDKConfig config = new OcrSDKConfig();

        public Builder setModeType(OcrModeType modeType) {
            config.modeType = modeType;
            return this;
        }

        public Builder setOpenZip(boolean openZip) {
            config.openZip = openZip;
            return this;
        }

        public Builder setLanguageStyle(LanguageStyle languageStyle) {
            config.languageStyle = languageStyle;
            return this;
        }

        public Builder setAutoTimeout(int autoTimeout) {
            config.autoTimeout = autoTimeout;
            return this;
        }

        public Builder setLicenseFile(String licenseFile) {
            config.licenseFile = licenseFile;
            return this;
        }

        public OcrSDKConfig build() {
            return config;
        }
    }
}
