/*
 * Settings for the interactive motion stage: a ready timeout, a per-motion timeout and the list of
 * motions to request. The Builder defaults to Constant.TIMEOUT_MILLIS and
 * Constant.MOTION_TIMEOUT_MILLIS, both 10000 ms, and to Constant.MOTIONS; MotionConfig copies all
 * three. check then limits each motion to 1, 2, 4 or 8 and requires a positive motion timeout.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcel;

import com.sensetime.ssidmobile.sdk.liveness.constants.STMotion;
import com.sensetime.ssidmobile.sdk.liveness.constants.STResultCode;
import com.sensetime.ssidmobile.sdk.liveness.model.STException;

public class MotionConfig implements IConfig {
    static {
        System.loadLibrary("llvmliveness");
    }
    /**
     * 动作准备超时时间
     */
    public long readyTimeoutMillis;
    /**
     * 动作超时
     */
    public long motionTimeoutMillis;

    /**
     * 动作序列
     */
    private @STMotion int[] motions;

    /**
     * Parcel order is the long ready timeout, then the long motion timeout, then the int array of
     * motions.
     */
    public MotionConfig(Parcel source) {
        readyTimeoutMillis = source.readLong();
        motionTimeoutMillis = source.readLong();
        motions = source.createIntArray();
    }

    public MotionConfig(MotionConfig.Builder builder) {
        readyTimeoutMillis = builder.readyTimeoutMillis;
        motionTimeoutMillis = builder.motionTimeoutMillis;
        motions = builder.motions;
    }

    public native void clearMotions();

    public native int[] getMotions();

    public native long getMotionTimeoutMillis();

    public native long getReadyTimeoutMillis();

    @Override
    public boolean check() throws STException {
        // A null or empty list skips the motion test entirely, so it passes.
        if (motions != null && motions.length > 0) {
            for (int item : motions) {
                // 仅允许 1、2、4、8 四种动作
                if (item != 2 && item != 1 && item != 4 && item != 8) {
                    throw new STException(STResultCode.OTHER_ERROR,"Illegal motion");
                }
            }
        }
        // This test runs even when motions is empty; 0 or any negative value such as -1 throws
        // OTHER_ERROR, while readyTimeoutMillis is never validated.
        if (motionTimeoutMillis <= 0) {
            throw new STException(STResultCode.OTHER_ERROR,"Illegal motionTimeoutMillis");
        }
        return true;
    }

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel source);

    public static final Creator<MotionConfig> CREATOR = new Creator<MotionConfig>() {
        @Override
        public MotionConfig createFromParcel(Parcel source) {
            return new MotionConfig(source);
        }

        @Override
        public MotionConfig[] newArray(int size) {
            return new MotionConfig[size];
        }
    };

    public static final class Builder extends AbsLoadLLVM {
        static {
            System.loadLibrary("llvmliveness");
        }

        private long readyTimeoutMillis = Constant.TIMEOUT_MILLIS;
        private long motionTimeoutMillis = Constant.MOTION_TIMEOUT_MILLIS;
        /**
         * Starts as the same array object as Constant.MOTIONS, not a copy, until setMotions
         * replaces it.
         */
        private @STMotion
        int[] motions = Constant.MOTIONS;

        /**
         * 动作准备超时时间
         */
        public native MotionConfig.Builder setReadyTimeoutMillis(long readyTimeoutMillis);

        /**
         * 动作检测超时时间
         */
        public native MotionConfig.Builder setMotionTimeoutMillis(long motionTimeoutMillis);

        /**
         * 动作序列
         */
        public MotionConfig.Builder setMotions(@STMotion int[] motions) {
            // Null or empty input is ignored and the previous list is kept, so setMotions(new
            // int[0]) on a fresh builder leaves {4, 8, 2, 1}. Values are not checked here: an
            // entry such as 3 is stored and is rejected only later by check.
            if (motions != null && motions.length > 0) {
                this.motions = motions;
            }
            return this;
        }

        public native MotionConfig build();
    }
}
