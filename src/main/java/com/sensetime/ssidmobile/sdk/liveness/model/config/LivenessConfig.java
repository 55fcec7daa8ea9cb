/*
 * Holds the threshold score for the liveness decision. The Builder starts from
 * Constant.LIVENESS_THRESHOLD (0.85) and builds a LivenessConfig that copies it. The Parcel form
 * is a single float, and check accepts any value.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcel;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;

public class LivenessConfig implements IConfig {

    static {
        System.loadLibrary("llvmliveness");
    }
    public float livenessThreshold;

    public LivenessConfig(Parcel source) {
        livenessThreshold = source.readFloat();
    }

    /**
     * A null builder is tolerated and leaves livenessThreshold at 0 rather than at the 0.85
     * default.
     */
    public LivenessConfig(Builder builder) {
        if (builder != null) {
            livenessThreshold = builder.livenessThreshold;
        }
    }

    @Override
    public boolean check() throws STException {
        return true;
    }

    /**
     * 以下方法无须关注
     */
    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel source);

    public static final Creator<LivenessConfig> CREATOR = new Creator<LivenessConfig>() {
        @Override
        public LivenessConfig createFromParcel(Parcel source) {
            return new LivenessConfig(source);
        }

        @Override
        public LivenessConfig[] newArray(int size) {
            return new LivenessConfig[size];
        }
    };

    public static class Builder extends AbsLoadLLVM {
        static {
            System.loadLibrary("llvmliveness");
        }

        /**
         * Starts at 0.85, so building without setLivenessThreshold still gives the default
         * threshold.
         */
        private float livenessThreshold = Constant.LIVENESS_THRESHOLD;

        /**
         * 判断活体的参数阈值
         */
        public native Builder setLivenessThreshold(float threshold);

        public native LivenessConfig build();
    }
}
