/*
 * Paths to the model files the detector loads, one per module, including a color model. A Builder
 * collects the paths and the private builder constructor copies all eight. Because the no-arg and
 * builder constructors are private, code outside the class gets an instance through the Builder or
 * from a Parcel. check requires seven of the paths to be non-empty and tests them in a fixed
 * order; colorModelPath is not checked, so the color model may be left unset. The Parcel
 * constructor reads colorModelPath before livenessModelPath, which is the reverse of the builder
 * copy order.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcel;
import android.text.TextUtils;

import com.sensetime.ssidmobile.sdk.liveness.constants.STResultCode;
import com.sensetime.ssidmobile.sdk.liveness.model.STException;

/**
 * init參數
 */
public class ModelsConfig implements IConfig {
    static {
        System.loadLibrary("llvmliveness");
    }
    /**
     * 人脸定位跟踪模块
     */
    private String hunterModelPath;
    /**
     * 人脸区域检测模块
     */
    private String augustModelPath;
    /**
     * 106 点对齐模块
     */
    private String alignModelPath;
    /**
     * 角度模块
     */
    private String headPoseModelPath;
    /**
     * 老中青模块
     */
    private String pageantModelPath;
    /**
     * 眼睛状态模块
     */
    private String eyeStateModelPath;
    /**
     * 活体模块
     */
    private String livenessModelPath;

    /**
     * 炫彩检测模型
     */
    private String colorModelPath;

    private ModelsConfig() {

    }

    /**
     * Reads eight strings in a fixed order; because every field is a string, a parcel written in
     * another order would swap paths without an error, for example the color and liveness paths.
     */
    public ModelsConfig(Parcel source) {
        hunterModelPath = source.readString();
        augustModelPath = source.readString();
        alignModelPath = source.readString();
        headPoseModelPath = source.readString();
        pageantModelPath = source.readString();
        eyeStateModelPath = source.readString();
        colorModelPath = source.readString();
        livenessModelPath = source.readString();
    }

    /**
     * Private, but the nested Builder can still reach it because a nested class shares private
     * access with its enclosing class.
     */
    private ModelsConfig(ModelsConfig.Builder builder) {
        hunterModelPath = builder.hunterModelPath;
        augustModelPath = builder.augustModelPath;
        alignModelPath = builder.alignModelPath;
        headPoseModelPath = builder.headPoseModelPath;
        pageantModelPath = builder.pageantModelPath;
        eyeStateModelPath = builder.eyeStateModelPath;
        livenessModelPath = builder.livenessModelPath;
        colorModelPath = builder.colorModelPath;
    }

    /**
     * Fails on the first empty path: with hunterModelPath set but augustModelPath empty, the
     * exception names augustModelPath with code 2000, and the later paths are not examined.
     */
    @Override
    public boolean check() throws STException {
        // TextUtils.isEmpty treats null and "" alike, so an unset path fails in the same way as an
        // empty one.
        if (TextUtils.isEmpty(hunterModelPath)) {
            throw new STException("hunterModelPath can not be null", STResultCode.OTHER_ERROR);
        }
        if (TextUtils.isEmpty(augustModelPath)) {
            throw new STException("augustModelPath can not be null", STResultCode.OTHER_ERROR);
        }
        if (TextUtils.isEmpty(alignModelPath)) {
            throw new STException("alignModelPath can not be null", STResultCode.OTHER_ERROR);
        }
        if (TextUtils.isEmpty(headPoseModelPath)) {
            throw new STException("headPoseModelPath can not be null", STResultCode.OTHER_ERROR);
        }
        if (TextUtils.isEmpty(pageantModelPath)) {
            throw new STException("pageantModelPath can not be null", STResultCode.OTHER_ERROR);
        }
        if (TextUtils.isEmpty(eyeStateModelPath)) {
            throw new STException("eyeStateModelPath can not be null", STResultCode.OTHER_ERROR);
        }
        if (TextUtils.isEmpty(livenessModelPath)) {
            throw new STException("livenessModelPath can not be null", STResultCode.OTHER_ERROR);
        }
        // Reached only when all seven required paths are non-empty; colorModelPath can still be
        // null here.
        return true;
    }

    /**
     * ** 以下无需关注 ***
     */
    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel source);

    public static final Creator<ModelsConfig> CREATOR = new Creator<ModelsConfig>() {
        @Override
        public ModelsConfig createFromParcel(Parcel source) {
            return new ModelsConfig(source);
        }

        @Override
        public ModelsConfig[] newArray(int size) {
            return new ModelsConfig[size];
        }
    };

    /**
     * Final builder whose path fields all start as null; each setter returns a Builder, and build
     * produces the ModelsConfig that DetectorConfig.Builder.setModelsConfig accepts.
     */
    public static final class Builder extends AbsLoadLLVM {
        static {
            System.loadLibrary("llvmliveness");
        }

        /**
         * 人脸定位跟踪模块
         */
        private String hunterModelPath;
        /**
         * 人脸区域检测模块
         */
        private String augustModelPath;
        /**
         * 106 点对齐模块
         */
        private String alignModelPath;
        /**
         * 角度模块
         */
        private String headPoseModelPath;
        /**
         * 老中青模块
         */
        private String pageantModelPath;
        /**
         * 眼睛状态模块
         */
        private String eyeStateModelPath;
        /**
         * 活体模块
         */
        private String livenessModelPath;

        /**
         * 炫彩检测模型
         */
        private String colorModelPath;

        public native Builder setHunterModelPath(String hunterModelPath);

        public native Builder setAugustModelPath(String augustModelPath);

        public native Builder setAlignModelPath(String alignModelPath);

        public native Builder setHeadPoseModelPath(String headPoseModelPath);

        public native Builder setPageantModelPath(String pageantModelPath);

        public native Builder setEyeStateModelPath(String eyeStateModelPath);

        /**
         *
         * @param livenessModelPath：LLVM模型
         */
        public native Builder setLivenessModelPath(String livenessModelPath);

        public native Builder setColorModelPath(String colorModelPath);

        public native ModelsConfig build();
    }
}
