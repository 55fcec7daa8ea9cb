/*
 * Robolectric shadows replace methods of the liveness SDK's detector, exception and config builder
 * classes, and each @RealObject field holds the SDK instance that its shadow acts on. The shadowed
 * setters write the named private builder field by reflection and return that same builder. Each
 * build passes the builder to the config class's declared constructor that takes exactly that
 * builder class, so the config carries whatever the builder's fields held. The detector's attach
 * must run before its init, because init reads the dispenser that attach stored and calls
 * notifyInit on it.
 */
package devices.liveness;

import android.content.Context;

import com.sensetime.ssidmobile.sdk.liveness.constants.STResultCode;
import com.sensetime.ssidmobile.sdk.liveness.model.STException;
import com.sensetime.ssidmobile.sdk.liveness.model.STResult;
import com.sensetime.ssidmobile.sdk.liveness.model.config.ColorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DefakeConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DetectorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.LivenessConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.ModelsConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.MotionConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.OnlineConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.QualityConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.SilentConfig;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Constructor;

/**
 * Stand-in for the face liveness engine, the native library llvmliveness behind the SDK's Java
 * side (an engine: not rebuilt; Robolectric shadows, named in robolectric.properties, over the
 * package com.sensetime.ssidmobile.sdk, which robolectric.properties has instrumented so that its
 * library loads are no-ops and its other native methods do nothing). The config builders keep
 * what they are given and build their config from it; an exception gives its code. The engine
 * accepts no licence: a detector's init answers its listener LICENSE_NOT_ACTIVATED, so no
 * detection runs and no frame is taken.
 */
public class ShadowLivenessEngine {

    @Implements(className = "com.sensetime.ssidmobile.sdk.liveness.LivenessDetector", isInAndroidSdk = false)
    public static class Detector {
        @RealObject
        private Object detector;

        @Implementation
        protected void attach(@ClassName("com.sensetime.ssidmobile.sdk.liveness.EventDispenser") Object dispenser) {
            ReflectionHelpers.setField(detector, "mEventDispenser", dispenser);
        }

        @Implementation
        protected void init(Context context, DetectorConfig config) {
            Object dispenser = ReflectionHelpers.getField(detector, "mEventDispenser");
            STResult refused = new STResult(STResultCode.LICENSE_NOT_ACTIVATED, "licence refused");
            ReflectionHelpers.callInstanceMethod(dispenser, "notifyInit", ClassParameter.from(STResult.class, refused));
        }
    }

    @Implements(value = STException.class, isInAndroidSdk = false)
    public static class ExceptionCode {
        @RealObject
        private STException exception;

        @Implementation
        protected int getCode() {
            return ReflectionHelpers.getField(exception, "code");
        }
    }

    @Implements(value = DetectorConfig.Builder.class, isInAndroidSdk = false)
    public static class DetectorBuilder {
        @RealObject
        private DetectorConfig.Builder builder;

        @Implementation
        protected DetectorConfig.Builder setLicenseContent(String content) {
            return set(builder, "licenseContent", content);
        }

        @Implementation
        protected DetectorConfig.Builder setModelsConfig(ModelsConfig modelsConfig) {
            return set(builder, "modelsConfig", modelsConfig);
        }

        @Implementation
        protected DetectorConfig build() {
            return configOf(builder, DetectorConfig.class);
        }
    }

    @Implements(value = ModelsConfig.Builder.class, isInAndroidSdk = false)
    public static class ModelsBuilder {
        @RealObject
        private ModelsConfig.Builder builder;

        @Implementation
        protected ModelsConfig.Builder setHunterModelPath(String path) {
            return set(builder, "hunterModelPath", path);
        }

        @Implementation
        protected ModelsConfig.Builder setAugustModelPath(String path) {
            return set(builder, "augustModelPath", path);
        }

        @Implementation
        protected ModelsConfig.Builder setAlignModelPath(String path) {
            return set(builder, "alignModelPath", path);
        }

        @Implementation
        protected ModelsConfig.Builder setHeadPoseModelPath(String path) {
            return set(builder, "headPoseModelPath", path);
        }

        @Implementation
        protected ModelsConfig.Builder setPageantModelPath(String path) {
            return set(builder, "pageantModelPath", path);
        }

        @Implementation
        protected ModelsConfig.Builder setEyeStateModelPath(String path) {
            return set(builder, "eyeStateModelPath", path);
        }

        @Implementation
        protected ModelsConfig.Builder setLivenessModelPath(String path) {
            return set(builder, "livenessModelPath", path);
        }

        @Implementation
        protected ModelsConfig build() {
            return configOf(builder, ModelsConfig.class);
        }
    }

    @Implements(value = QualityConfig.Builder.class, isInAndroidSdk = false)
    public static class QualityBuilder {
        @RealObject
        private QualityConfig.Builder builder;

        @Implementation
        protected QualityConfig build() {
            return configOf(builder, QualityConfig.class);
        }
    }

    @Implements(value = LivenessConfig.Builder.class, isInAndroidSdk = false)
    public static class LivenessBuilder {
        @RealObject
        private LivenessConfig.Builder builder;

        @Implementation
        protected LivenessConfig build() {
            return configOf(builder, LivenessConfig.class);
        }
    }

    @Implements(value = MotionConfig.Builder.class, isInAndroidSdk = false)
    public static class MotionBuilder {
        @RealObject
        private MotionConfig.Builder builder;

        @Implementation
        protected MotionConfig build() {
            return configOf(builder, MotionConfig.class);
        }
    }

    @Implements(value = SilentConfig.Builder.class, isInAndroidSdk = false)
    public static class SilentBuilder {
        @RealObject
        private SilentConfig.Builder builder;

        @Implementation
        protected SilentConfig build() {
            return configOf(builder, SilentConfig.class);
        }
    }

    @Implements(value = DefakeConfig.Builder.class, isInAndroidSdk = false)
    public static class DefakeBuilder {
        @RealObject
        private DefakeConfig.Builder builder;

        @Implementation
        protected DefakeConfig build() {
            return configOf(builder, DefakeConfig.class);
        }
    }

    @Implements(value = OnlineConfig.Builder.class, isInAndroidSdk = false)
    public static class OnlineBuilder {
        @RealObject
        private OnlineConfig.Builder builder;

        @Implementation
        protected OnlineConfig build() {
            return configOf(builder, OnlineConfig.class);
        }
    }

    @Implements(value = ColorConfig.Builder.class, isInAndroidSdk = false)
    public static class ColorBuilder {
        @RealObject
        private ColorConfig.Builder builder;

        @Implementation
        protected ColorConfig build() {
            return configOf(builder, ColorConfig.class);
        }
    }

    private static <B> B set(B builder, String field, Object value) {
        ReflectionHelpers.setField(builder, field, value);
        return builder;
    }

    /** A config made by its constructor that takes the builder, private or not. */
    private static <C> C configOf(Object builder, Class<C> configClass) {
        try {
            Constructor<C> constructor = configClass.getDeclaredConstructor(builder.getClass());
            constructor.setAccessible(true);
            return constructor.newInstance(builder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
