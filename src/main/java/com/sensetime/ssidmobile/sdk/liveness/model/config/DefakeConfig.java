/*
 * Switch for defake checking. The Builder holds isDefake, which defaults to Constant.IS_DEFAKE
 * (false), and DefakeConfig copies that flag and sets defakeNum to 0. The Parcel constructor reads
 * one byte as the boolean, where any nonzero value means true, and then the int defakeNum. check
 * accepts any state.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcel;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;

public class DefakeConfig implements IConfig {
    static {
        System.loadLibrary("llvmliveness");
    }
    public boolean isDefake;
    private int defakeNum;

    public DefakeConfig(Parcel source) {
        isDefake = source.readByte() != 0;
        defakeNum = source.readInt();
    }

    /**
     * Private, so code outside DefakeConfig cannot call it, and the public Parcel constructor is
     * the other way to get an instance; on this path defakeNum always starts at 0.
     */
    private DefakeConfig(DefakeConfig.Builder builder) {
        isDefake = builder.isDefake;
        defakeNum = 0;
    }

    /**
     * 以下方法无须关注
     */

    @Override
    public boolean check() throws STException {
        return true;
    }

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel source);

    public static final Creator<DefakeConfig> CREATOR = new Creator<DefakeConfig>() {
        @Override
        public DefakeConfig createFromParcel(Parcel source) {
            return new DefakeConfig(source);
        }

        @Override
        public DefakeConfig[] newArray(int size) {
            return new DefakeConfig[size];
        }
    };


    public static class Builder extends AbsLoadLLVM {
        static {
            System.loadLibrary("llvmliveness");
        }
        /**
         * 是否开启防伪，默认false
         */
        public boolean isDefake = Constant.IS_DEFAKE;

        /**
         * 防伪开关
         */
        public native Builder setDefake(boolean isDefake);

        public native DefakeConfig build();
    }
}
