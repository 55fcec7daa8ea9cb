/*
 * Settings for the color detection stage: a light captcha threshold, up to two motions, a light
 * captcha level and a color timeout. Callers fill a Builder and build a ColorConfig that copies
 * its four fields. Both the config and the Builder can also be rebuilt from a Parcel. The two
 * Parcel constructors read the same fields in different orders, so each class's writeToParcel must
 * follow its own constructor's order.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.sensetime.ssidmobile.sdk.liveness.constants.STLightCaptchaLevel;
import com.sensetime.ssidmobile.sdk.liveness.constants.STMotion;
import com.sensetime.ssidmobile.sdk.liveness.model.STException;

public class ColorConfig implements IConfig {
    static {
        System.loadLibrary("llvmliveness");
    }
    private float lightCaptchaThreshold;
    private int[] motions;
    private int lightCaptchaLevel;
    private long colorTimeOutMillis;

    /**
     * Reads the float threshold, the int array of motions, the int level and then the long
     * timeout; a parcel written in any other order yields wrong values without an error.
     */
    public ColorConfig(Parcel source) {
        lightCaptchaThreshold = source.readFloat();
        motions = source.createIntArray();
        lightCaptchaLevel = source.readInt();
        colorTimeOutMillis = source.readLong();
    }

    public ColorConfig(ColorConfig.Builder builder) {
        lightCaptchaThreshold = builder.lightCaptchaThreshold;
        // The motions array is taken as is, so it is the same array object the Builder holds.
        motions = builder.motions;
        lightCaptchaLevel = builder.lightCaptchaLevel;
        colorTimeOutMillis = builder.colorTimeOutMillis;
    }

    /**
     * @return 动作序列
     */
    public native int[] getMotions();


    /**
     * Performs no validation, so any level, timeout or motion list passes.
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

    public native int getLightCaptchaLevel();

    public native long getColorTimeOutMillis();

    public static final Creator<ColorConfig> CREATOR = new Creator<ColorConfig>() {
        @Override
        public ColorConfig createFromParcel(Parcel source) {
            return new ColorConfig(source);
        }

        @Override
        public ColorConfig[] newArray(int size) {
            return new ColorConfig[size];
        }
    };

    /**
     * The Builder is itself Parcelable, so a partly filled builder can be sent through a Parcel
     * before build is called.
     */
    public static class Builder extends AbsLoadLLVM implements Parcelable {
        static {
            System.loadLibrary("llvmliveness");
        }
        /**
         * Defaults are a 5000 ms timeout, a threshold of 0.9, an empty motion list and level
         * MIDDLE (1).
         */
        private long colorTimeOutMillis = Constant.COLOR_TIMEOUT_MILLIS;
        private float lightCaptchaThreshold = 0.9F;
        private int[] motions = new int[0];
        private int lightCaptchaLevel = STLightCaptchaLevel.MIDDLE;

        /**
         * 动作序列
         */
        public Builder setMotions(@STMotion int motion) {
            // Each overload replaces the whole list: setMotions(a) followed by setMotions(b, c)
            // leaves {b, c}, never {a, b, c}.
            this.motions = new int[]{motion};
            return this;
        }
        /**
         * 动作序列
         */
        public Builder setMotions(@STMotion int motion, @STMotion int motion2) {
            this.motions = new int[]{motion, motion2};
            return this;
        }

        /**
         * 光盖校验级别
         * @param level 校验级别
         */
        public native Builder setLightCaptchaLevel(int level);


        /**
         * 炫彩检测超时时间
         */
        public native Builder setColorTimeOutMillis(long millis);

        public native ColorConfig build();

        public Builder() {

        }

        /**
         * Unlike the ColorConfig Parcel constructor, this one reads the long timeout first, then
         * the threshold, the motions and the level.
         */
        public Builder(Parcel source) {
            colorTimeOutMillis = source.readLong();
            lightCaptchaThreshold = source.readFloat();
            motions = source.createIntArray();
            lightCaptchaLevel = source.readInt();
        }

        @Override
        public native int describeContents();

        @Override
        public native void writeToParcel(Parcel dest, int flags);

        public native void readFromParcel(Parcel source);

        public static final Creator<ColorConfig.Builder> CREATOR = new Creator<ColorConfig.Builder>() {
            @Override
            public ColorConfig.Builder createFromParcel(Parcel source) {
                return new ColorConfig.Builder(source);
            }

            @Override
            public ColorConfig.Builder[] newArray(int size) {
                return new ColorConfig.Builder[size];
            }
        };
    }
}
