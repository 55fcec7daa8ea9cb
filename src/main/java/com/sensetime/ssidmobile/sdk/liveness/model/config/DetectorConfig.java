/*
 * Top-level detector settings: the license text, the model paths, a report level, a maximum JPEG
 * size for the returned best frame, and whether that frame is encrypted. A Builder collects these
 * values and DetectorConfig copies each field. check requires a non-empty license and then
 * delegates to ModelsConfig.check, so model path errors also come out of this call. The Parcel
 * form reads the license, the nested ModelsConfig, the size, the encryption byte and the report
 * level, in that order.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcel;
import android.text.TextUtils;

import com.sensetime.ssidmobile.sdk.liveness.constants.STReportLevel;
import com.sensetime.ssidmobile.sdk.liveness.constants.STResultCode;
import com.sensetime.ssidmobile.sdk.liveness.model.STException;

/**
 * 检测器配置
 */
public class DetectorConfig implements IConfig {
    static {
        System.loadLibrary("llvmliveness");
    }
    /**
     * 许可证内容
     */
    private String licenseContent;

    /**
     * 相关的SDK模型
     */
    private ModelsConfig modelsConfig;

    public @STReportLevel int reportLevel;
    /**
     * 封装返回的最佳帧中的jpeg文件大小
     */
    public float resultJpegMaxSize;

    public boolean isBestFrameEncrypted;

    /**
     * The nested ModelsConfig is read with its own class loader so that its CREATOR can be found
     * while unparcelling.
     */
    public DetectorConfig(Parcel source) {
        licenseContent = source.readString();
        modelsConfig = (ModelsConfig) source.readParcelable(ModelsConfig.class.getClassLoader());
        resultJpegMaxSize = source.readFloat();
        isBestFrameEncrypted = source.readByte() != 0;
        reportLevel = source.readInt();
    }

    public DetectorConfig(Builder builder) {
        licenseContent = builder.licenseContent;
        modelsConfig = builder.modelsConfig;
        resultJpegMaxSize = builder.resultJpegMaxSize;
        isBestFrameEncrypted = builder.isBestFrameEncrypted;
        reportLevel = builder.reportLevel;
    }

    @Override
    public boolean check() throws STException {
        // A null or empty license fails first with LICENSE_NOT_FOUND (100), before any model path
        // is examined.
        if (TextUtils.isEmpty(licenseContent)) {
            throw new STException(STResultCode.LICENSE_NOT_FOUND, "license not found");
        }
        // modelsConfig must be non-null here because it is dereferenced; its own check throws
        // OTHER_ERROR (2000) for the first required path that is empty.
        modelsConfig.check();
        return true;
    }

    /*
     *** 以下方法无须关注
     */
    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel source);

    public static final Creator<DetectorConfig> CREATOR = new Creator<DetectorConfig>() {
        @Override
        public DetectorConfig createFromParcel(Parcel source) {
            return new DetectorConfig(source);
        }

        @Override
        public DetectorConfig[] newArray(int size) {
            return new DetectorConfig[size];
        }
    };

    /**
     * Unset builder fields keep Java defaults: licenseContent and modelsConfig are null,
     * resultJpegMaxSize is 0 and isBestFrameEncrypted is false; only reportLevel has an explicit
     * default, RELEASE.
     */
    public static class Builder extends AbsLoadLLVM {
        static {
            System.loadLibrary("llvmliveness");
        }
        /**
         * 许可证内容
         */
        private String licenseContent;

        /**
         * 相关的 SDK 模型
         */
        private ModelsConfig modelsConfig;

        /**
         * 上报级别
         */
        public @STReportLevel int reportLevel = STReportLevel.RELEASE;

        /**
         * 封装返回的最佳帧中的jpeg文件大小
         */
        public float resultJpegMaxSize;

        /**
         * 最佳帧jpeg图片是否加密
         */
        public boolean isBestFrameEncrypted;

        /**
         * Accepts only RELEASE (1) or DEBUG (2); any other value such as 3 is ignored, and the
         * previous level stays, which is RELEASE by default.
         */
        public Builder setReportLevel(@STReportLevel int reportLevel) {
            if (reportLevel == STReportLevel.RELEASE || reportLevel == STReportLevel.DEBUG) {
                this.reportLevel = reportLevel;
            }
            return this;
        }

        public native Builder setLicenseContent(String content);

        public native Builder setModelsConfig(ModelsConfig modelsConfig);

        public native Builder setResultJpegMaxSize(float resultJpegMaxSize);

        public native Builder setBestFrameEncrypted(boolean bestFrameEncrypted);

        public native DetectorConfig build();
    }
}
