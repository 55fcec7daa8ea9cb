/*
 * Holds the timeout for the online detection stage. The Builder starts at 10000 ms, and build
 * gives an OnlineConfig that copies that value; since the builder constructor is private, the
 * public Parcel constructor, which reads one long, is the other way to get an instance. check
 * accepts any value, including 0 or negatives.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcel;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;

public class OnlineConfig implements IConfig {
    static {
        System.loadLibrary("llvmliveness");
    }
    public long timeOutMillis;

    public OnlineConfig(Parcel source) {
        timeOutMillis = source.readLong();
    }

    private OnlineConfig(Builder builder) {
        timeOutMillis = builder.timeOutMillis;
    }

    @Override
    public boolean check() throws STException {
        return true;
    }

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel source);

    public static final Creator<OnlineConfig> CREATOR = new Creator<OnlineConfig>() {
        @Override
        public OnlineConfig createFromParcel(Parcel source) {
            return new OnlineConfig(source);
        }

        @Override
        public OnlineConfig[] newArray(int size) {
            return new OnlineConfig[size];
        }
    };

    public static class Builder extends AbsLoadLLVM {
        static {
            System.loadLibrary("llvmliveness");
        }

        /**
         * Public field set directly to 10000 rather than read from Constant, though it equals
         * Constant.TIMEOUT_MILLIS.
         */
        public long timeOutMillis = 10000;

        /**
         * 联网检测超时时间
         */
        public native OnlineConfig.Builder setTimeOutMillis(long timeOutMillis);

        public native OnlineConfig build();

    }
}
