/*
 * Holds face-quality rules for liveness checks: allow flags for pose, occlusion, eye, mouth, mask
 * and multiple faces, plus brightness, glare and blur thresholds. The native library is loaded in
 * static initializers before any native method runs. Parcelling, describeContents and the
 * Builder's setters and build are native, while the Parcel constructor reads eight byte-encoded
 * booleans and then six floats in a fixed order. check accepts every configuration.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;

public class QualityConfig implements IConfig {


    public boolean allowHeadTilted;
    public boolean allowEyeClose;
    public boolean allowEyeOcclusion;
    public boolean allowMouthOcclusion;
    public boolean allowBrowOcclusion;
    public boolean allowMouthOpen;
    public boolean allowFaceMask;
    public boolean allowMultiTarget;

    public float overDarkThreshold;
    public float overGlareThreshold;
    public float blurThreshold;
    /**
     * These three have no Builder setters; they take these values unless a Parcel supplies others.
     */
    private float angleRange = 30F;
    private float forward = 0.25F;
    private float backward = 0.85F;


    static {
        // Loads the library when the class initializes, so its native methods can bind.
        System.loadLibrary("llvmliveness");
    }

    public QualityConfig(Parcel in) {
        // The read order must match what the native writeToParcel writes; eye occlusion comes
        // before eye close here, unlike the field declarations.
        allowHeadTilted = in.readByte() != 0;
        allowEyeOcclusion = in.readByte() != 0;
        allowEyeClose = in.readByte() != 0;
        allowMouthOcclusion = in.readByte() != 0;
        allowBrowOcclusion = in.readByte() != 0;
        allowMultiTarget = in.readByte() != 0;
        allowMouthOpen = in.readByte() != 0;
        allowFaceMask = in.readByte() != 0;
        overDarkThreshold = in.readFloat();
        overGlareThreshold = in.readFloat();
        blurThreshold = in.readFloat();
        angleRange = in.readFloat();
        forward = in.readFloat();
        backward = in.readFloat();
    }

    public QualityConfig(Builder builder) {
        // A null builder leaves the flags false and the thresholds 0, while angleRange, forward
        // and backward keep 30, 0.25 and 0.85 from their initializers.
        if (builder != null) {
            allowHeadTilted = builder.allowHeadTilted;
            allowEyeOcclusion = builder.allowEyeOcclusion;
            allowMouthOcclusion = builder.allowMouthOcclusion;
            allowBrowOcclusion = builder.allowBrowOcclusion;
            allowMouthOpen = builder.allowMouthOpen;
            allowFaceMask = builder.allowFaceMask;
            allowMultiTarget = builder.allowMultiTarget;
            allowEyeClose = builder.allowEyeClose;
            overDarkThreshold = builder.overDarkThreshold;
            overGlareThreshold = builder.overGlareThreshold;
            blurThreshold = builder.blurThreshold;
            angleRange = 30F;
            forward = 0.25F;
            backward = 0.85F;
        }
    }

    @Override
    public boolean check() throws STException {
        // Performs no validation.
        return true;
    }

    /**
     * Parcelable factory; each instance is rebuilt through the Parcel constructor.
     */
    public static final Parcelable.Creator<QualityConfig> CREATOR = new Parcelable.Creator<QualityConfig>() {
        @Override
        public QualityConfig createFromParcel(Parcel in) {
            return new QualityConfig(in);
        }

        @Override
        public QualityConfig[] newArray(int size) {
            return new QualityConfig[size];
        }
    };

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(final Parcel source);


    /**
     * Defaults allow brow occlusion and multiple targets and forbid the other cases, with dark
     * 0.2, glare 0.8 and blur 0.44. The outer constructor reads these private fields directly.
     */
    public static class Builder extends AbsLoadLLVM {
        private boolean allowHeadTilted = false;
        private boolean allowBrowOcclusion = true;
        private boolean allowEyeOcclusion = false;
        private boolean allowMouthOcclusion = false;
        private boolean allowEyeClose = false;
        private boolean allowMouthOpen = false;
        private boolean allowFaceMask = false;

        private float overDarkThreshold = 0.2f;
        private float overGlareThreshold = 0.8f;
        private float blurThreshold = 0.44f;

        private boolean allowMultiTarget = true;

        static {

            System.loadLibrary("llvmliveness");
        }

        public native Builder setAllowHeadTilted(boolean allowHeadTilted);

        public native Builder setAllowBrowOcclusion(boolean allowBrowOcclusion);

        public native Builder setAllowEyeOcclusion(boolean allowEyeOcclusion);

        public native Builder setAllowEyeClose(boolean allowEyeClose);

        public native Builder setAllowMouthOpen(boolean allowMouthOpen);

        public native Builder setAllowMouthOcclusion(boolean allowMouthOcclusion);

        public native Builder setAllowFaceMask(boolean allowFaceMask);

        public native Builder setAllowMultiTarget(boolean allowMultiTarget);

        public native Builder setOverDarkThreshold(float overDarkThreshold);

        public native Builder setOverGlareThreshold(float overGlareThreshold);

        public native Builder setBlurThreshold(float blurThreshold);

        /**
         * Both the setters and the construction of the config are implemented natively.
         */
        public native QualityConfig build();
    }
}
