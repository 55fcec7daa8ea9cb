/*
 * Holds two liveness timing values in milliseconds, an overall timeout and a minimum detection
 * time. A Builder with native setters and build supplies them, or a Parcel restores them, with the
 * native library loaded in static initializers. check accepts any values.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;

/**
 * <p>SilentConfig class.</p>
 */
public class SilentConfig implements IConfig {

    public long timeoutMillis;
    public long minDetectMillis;

    static {
        System.loadLibrary("llvmliveness");
    }

    public SilentConfig(Parcel in) {
        // Reads the timeout before the minimum, the order the native writer must use.
        timeoutMillis = in.readLong();
        minDetectMillis = in.readLong();
    }

    public static final Parcelable.Creator<SilentConfig> CREATOR = new Parcelable.Creator<SilentConfig>() {
        @Override
        public SilentConfig createFromParcel(Parcel in) {
            return new SilentConfig(in);
        }

        @Override
        public SilentConfig[] newArray(int size) {
            return new SilentConfig[size];
        }
    };

    public SilentConfig(Builder builder) {
        // A null builder leaves both values at 0; the builder's minDurationMillis becomes
        // minDetectMillis.
        if (builder != null) {
            minDetectMillis = builder.minDurationMillis;
            timeoutMillis = builder.timeoutMillis;
        }
    }

    @Override
    public boolean check() throws STException {
        // Performs no validation.
        return true;
    }

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(final Parcel source);

    public static class Builder extends AbsLoadLLVM {
        /**
         * Defaults: a 10000 ms (10 s) timeout and a 3000 ms (3 s) minimum duration.
         */
        private long timeoutMillis = 10000;
        private long minDurationMillis = 3000;

        static {
            System.loadLibrary("llvmliveness");
        }

        public native Builder setTimeoutMillis(long timeoutMillis);

        public native Builder setMinDurationMillis(long minDurationMillis);

        public native SilentConfig build();
    }
}
