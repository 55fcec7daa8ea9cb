/*
 * Java side of a liveness detector whose work is mostly done by native methods. It holds the
 * per-detector configs, status and stage codes, colour palette and cached result, and passes work
 * to a LivenessExecuteQueue built around this instance. Camera frames come in through input, which
 * queues a task only while mDetectorStatus is 2 or 3. Outcomes go out through
 * notifyOfflineSuccessResult and the failure helpers, which report to the attached EventDispenser
 * when one is set and isStop() is false, then close the SessionManager session or mark its steps
 * done. The static block loads llvmliveness unconditionally, while a failure to load
 * ssid_liveness_jni is caught and only recorded in sLibraryLoaded.
 */
package com.sensetime.ssidmobile.sdk.liveness;

import android.content.Context;
import android.os.Handler;

import com.sensetime.ssidmobile.sdk.ResultFactory;
import com.sensetime.ssidmobile.sdk.SessionManager;
import com.sensetime.ssidmobile.sdk.liveness.constants.STColor;
import com.sensetime.ssidmobile.sdk.liveness.model.Location;
import com.sensetime.ssidmobile.sdk.liveness.model.STResult;
import com.sensetime.ssidmobile.sdk.liveness.model.STResultImage;
import com.sensetime.ssidmobile.sdk.liveness.model.STSignedData;
import com.sensetime.ssidmobile.sdk.liveness.model.config.ColorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DefakeConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DetectorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.LivenessConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.MotionConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.OnlineConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.QualityConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.SilentConfig;

import java.util.HashMap;

final class LivenessDetector {
    /**
     * Set true only after ssid_liveness_jni loads in the static block. It stays false if that load
     * throws UnsatisfiedLinkError, and the class still initializes in that case.
     */
    static boolean sLibraryLoaded;

    private static final int[] COLOR_MOTIONS;
    private EventDispenser mEventDispenser;
    private MotionConfig mMotionConfig;
    private QualityConfig mQualityConfig;
    private SilentConfig mSilentConfig;
    private LivenessConfig mLivenessConfig;
    private DefakeConfig mDefakeConfig;
    private OnlineConfig mOnlineConfig;
    private ColorConfig mColorConfig;
    /**
     * Created in the constructor with this detector as its owner. The input, offline-success and
     * failure paths all push tasks onto it.
     */
    private LivenessExecuteQueue mLivenessExecuteQueue;
    private Handler mMainHandler;
    OnlineCallback mOnlineCallback;
    /**
     * Points at ColorPalette's own array, not a copy, so writing an element changes the palette
     * seen by every detector. mColorIndex starts at 0, which selects BLUE.
     */
    private int[] mColors;
    private int mColorIndex;
    private OnColorListener mColorListener;
    private OnOnlineDataSourceListener mOnlineDataSource;
    private long hand;
    /**
     * Starts as an empty CachedResult, so it is not null after construction. The continue branch
     * of notifyOfflineSuccessResult replaces it whole.
     */
    private CachedResult mCacheResult;
    boolean isDefakeCompleted;
    boolean isOnlineCompleted;
    /**
     * Volatile, so a write made on one thread is seen by input on whichever thread calls it. It is
     * -1 at construction, and 2 or 3 lets input queue frames.
     */
    protected volatile int mDetectorStatus;
    private int mDetectorMode;
    /**
     * Starts at -1. notifyFailureResult finishes the EventDispenser only when this equals 64.
     */
    private int mCurrentLivenessStage;
    private int mCurrentColor;

    /**
     * Fixed four-colour order BLUE, GREEN, RED, YELLOW, so index 0 is BLUE. getColors hands out
     * the shared array itself rather than a copy.
     */
    public static abstract class ColorPalette {
        private static final int[] colors;

        static {
            colors = new int[]{STColor.BLUE, STColor.GREEN, STColor.RED, STColor.YELLOW};
        }

        public ColorPalette() {
            super();
        }

        public static int[] getColors() {
            return ColorPalette.colors;
        }
    }

    /**
     * Inner class, so each instance needs an enclosing detector. It keeps the caller's byte array
     * reference without copying.
     */
    public class OnlineResponse {
        byte[] bytes;

        public OnlineResponse(final byte[] bytes) {
            super();
            this.bytes = bytes;
        }
    }

    /**
     * motions starts as an empty array, so a fresh instance has length 0 rather than a null field.
     */
    public static class DetectConfig {
        int[] motions;

        private DetectConfig() {
            super();
            this.motions = new int[0];
        }

        public DetectConfig(final InitRunnable initRunnable) {
            this();
        }
    }

    /**
     * All six strings are null after construction, and toString is native.
     */
    public class DeviceInfo {
        String arch;
        String extraInfo;
        String model;
        String os;
        String osVersion;
        String vendor;

        static {
            System.loadLibrary("llvmliveness");
        }

        private DeviceInfo() {
            super();
        }

        public DeviceInfo(final InitRunnable initRunnable) {
            this();
        }

        @Override
        public native String toString();
    }

    /**
     * The no-argument form gives null images and an empty, non-null extras map. Neither
     * constructor sets resultCode, so it stays 0.
     */
    public class CachedResult {
        STResultImage secondaryImage;
        HashMap extras;
        int resultCode;
        STResultImage[] images;
        STResultImage primaryImage;

        public CachedResult() {
            this(null, null, null, new HashMap());
        }

        public CachedResult(final STResultImage primaryImage, final STResultImage secondaryImage, final STResultImage[] images, final HashMap extras) {
            super();
            this.primaryImage = primaryImage;
            this.secondaryImage = secondaryImage;
            this.images = images;
            this.extras = extras;
        }
    }

    static {
        // The flag is cleared first. llvmliveness is loaded outside the try, so its failure aborts
        // class initialization, while only the second library's UnsatisfiedLinkError is caught and
        // printed.
        LivenessDetector.sLibraryLoaded = false;
        System.loadLibrary("llvmliveness");
        try {
            System.loadLibrary("ssid_liveness_jni");
            LivenessDetector.sLibraryLoaded = true;
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            unsatisfiedLinkError.printStackTrace();
            LivenessDetector.sLibraryLoaded = false;
        }

        COLOR_MOTIONS = new int[]{1, 2};
    }

    public LivenessDetector() {
        super();
        this.hand = -1;
        this.isDefakeCompleted = false;
        this.isOnlineCompleted = false;
        this.mDetectorStatus = -1;
        this.mDetectorMode = 1;
        this.mCurrentLivenessStage = -1;
        this.mCurrentColor = 0;
        this.mColors = ColorPalette.getColors();
        this.mColorIndex = 0;
        // This native call runs while mLivenessExecuteQueue and every config field are still null,
        // because they are assigned only below it.
        this.changeStatus(-1);
        this.mLivenessExecuteQueue = new LivenessExecuteQueue(this);
        this.mMotionConfig = new MotionConfig.Builder().build();
        this.mQualityConfig = new QualityConfig.Builder().build();
        this.mSilentConfig = new SilentConfig.Builder().build();
        this.mLivenessConfig = new LivenessConfig.Builder().build();
        this.mDefakeConfig = new DefakeConfig.Builder().build();
        this.mOnlineConfig = new OnlineConfig.Builder().build();
        this.mColorConfig = new ColorConfig.Builder().build();
        this.mCacheResult = new CachedResult();
    }

    private native boolean isStage(final int stage);

    private native boolean isColorAndDefake();

    private native int nativeCreated(final Context context, final DetectorConfig config, final DeviceInfo deviceInfo);

    private native void notifyInit(final int code);

    public native void init(final Context context, final DetectorConfig config);

    public void input(final byte[] data, final int width, final int height, final int rotation, final int format) {
        // frames are only queued while detection is running
        if (this.mDetectorStatus == 2 || this.mDetectorStatus == 3) {
            // Any other status, such as the initial -1, drops the frame with no error or callback.
            this.mLivenessExecuteQueue.enqueue(new LivenessExecuteQueue.ILivenessRunnable() {
                static {
                    System.loadLibrary("llvmliveness");
                }

                @Override
                public native void run(final LivenessDetector detector);
            });
        }
    }

    private native Location[] nativeTrack(final byte[] data, final int width, final int height, final int rotation, final int format);

    private native int nativeCombine(final int motion, final DetectConfig config);

    private native void notifyTracker(final Location[] locations);

    private native void notifyMotionStatus(final int status);

    private native void notifyFaceCount(final int count);

    private native void notifyFaceStatus(final int status);

    private native void notifyColor(final int[] colors);

    private native void notifyBeginColor();

    private native void notifyDefakeFailure(final boolean result);

    private native void notifyOnline(final byte[] data);

    private native byte[] getReport(final STResult result);

    private native void notifyDefakeFailureResult(final int code, final boolean result);

    private native void notifyFailureResult(final int code);

    private native void notifyFailureResult(final STResult result);

    private native void notifyOnlineFailure();

    public native void startLiveness();

    public native void setLivenessOutput(final String output);

    private native void nativeSetLivenessOutput(final String output);

    public native void setTargetRect(final int left, final int top, final int right, final int bottom);

    public native STSignedData signResult(final int code, final STResultImage primaryImage, final STResultImage secondaryImage);

    private native STSignedData nativeSignResult(final String data);

    private native byte[] nativeGetReport(final String data);

    private native void nativeReset();

    private native void nativeDestroy();

    public native void destroy();

    private native void deinit();

    public static native void setLogger(final OnLogsListener listener);

    /**
     * Builds the string from its arguments alone, with no native call. For example, a null context
     * and s = "abc" give "context:null sn::abc".
     */
    public String getVersion(final Context context, final String s) {
        return "context:" + context + " sn::" + s;
    }

    public native void setColorListener(final OnColorListener listener);

    public native void setColorConfig(final ColorConfig config);

    private native void nativeSetColorConfig(final ColorConfig config);

    private native void nativeSwitchColor(final int color);

    public native void notifyDefakeSuccessResult(final boolean result);

    private native int nativeGenerateReport();

    /**
     * Chooses between finishing the session and caching the result. For example, isDefake false
     * with continueNext false takes the first branch, which calls changeStatus(4) and
     * SessionManager finish. isDefake true or continueNext true takes the second branch, which
     * does not call changeStatus and marks steps 1 and 2 finished instead.
     */
    public void notifyOfflineSuccessResult(final boolean continueNext, final STResultImage primaryImage, final STResultImage secondaryImage, final STResultImage[] images, final HashMap extras) {
        if (!this.mDefakeConfig.isDefake && !continueNext) {
            // Reporting to the dispenser is skipped when none is attached or the detector is
            // stopped, but changeStatus(4) and the session finish below still happen.
            if (this.mEventDispenser != null && !this.isStop()) {
                this.mLivenessExecuteQueue.enqueue(new LivenessExecuteQueue.ILivenessRunnable() {
                    static {
                        System.loadLibrary("llvmliveness");
                    }

                    @Override
                    public native void run(final LivenessDetector detector);
                });
                this.mEventDispenser.finish();
            }
            this.changeStatus(4);
            SessionManager.getInstance().finish();
        } else {
            if (this.mEventDispenser != null && !this.isStop()) {
                // The order here is notifyStage(32), then runOnMain, then finish, so the dispenser
                // gets the stage before it is finished.
                this.mEventDispenser.notifyStage(32);
                this.runOnMain(new Runnable() {
                    static {
                        System.loadLibrary("llvmliveness");
                    }

                    @Override
                    public native void run();
                });
                this.mEventDispenser.finish();
            }
            // keep the offline result until the following steps complete
            this.mCacheResult = new CachedResult(primaryImage, secondaryImage, images, extras);
            // Steps 1 and 2 are marked finished in that order, rather than closing the whole
            // session as the other branch does.
            SessionManager.getInstance().finishStep(1);
            SessionManager.getInstance().finishStep(2);
        }
    }

    public native void notifyOnlineSuccessResult();

    public native void restart();

    public native void setOnlineDataSource(final OnOnlineDataSourceListener listener);

    public native void setMotionConfig(final MotionConfig config);

    public native void setLivenessConfig(final LivenessConfig config);

    public native void setQualityConfig(final QualityConfig config);

    public native void setSilentConfig(final SilentConfig config);

    public native void setDefakeConfig(final DefakeConfig config);

    public native void setOnlineConfig(final OnlineConfig config);

    private native void nativeSetDefakeConfig(final DefakeConfig config);

    private native void nativeDetectorMode(final int mode);

    public native void setDetectorMode(final int mode);

    private native void nativeOnlineCallback(final OnlineResponse response);

    private native void nativeSetSilentConfig(final SilentConfig config);

    private native void nativeSetQualityConfig(final QualityConfig config);

    private native void nativeSetLivenessConfig(final LivenessConfig config);

    public native void stop();

    public native boolean isStop();

    public native boolean isValid();

    private native void nativeSetApertureRect(final int left, final int top, final int right, final int bottom);

    private native void changeStatus(final int status);

    private native void nativeChangeLivenessStatus(final boolean enabled);

    private native void startColor();

    private native void nativeStartColor();

    private native void runOnMain(final Runnable runnable);

    public native String getSharePreferencesContent(final Context context, final String key);

    public native void putSharePreferencesContent(final Context context, final String key, final String value);

    public native void attach(final EventDispenser dispenser);

    public native void detach();

    /**
     * Builds a plain failure through ResultFactory.createFailure and routes it to the
     * four-argument overload. The int-only and STResult-only overloads are separate native
     * methods.
     */
    private void notifyFailureResult(final int n, final STResultImage primaryImage, final STResultImage secondaryImage, final STResultImage[] images) {
        this.notifyFailureResult(ResultFactory.createFailure(n), primaryImage, secondaryImage, images);
    }

    /**
     * Takes the same route as the failure helper above, but the result comes from
     * ResultFactory.createHackFailure.
     */
    private void notifyHackFailureResult(final int n, final STResultImage primaryImage, final STResultImage secondaryImage, final STResultImage[] images) {
        this.notifyFailureResult(ResultFactory.createHackFailure(n), primaryImage, secondaryImage, images);
    }

    /**
     * Dispatch happens only with an attached dispenser and a running detector. Otherwise nothing
     * is queued and changeStatus is not called, yet SessionManager finish is called in both cases.
     */
    private void notifyFailureResult(final STResult result, final STResultImage primaryImage, final STResultImage secondaryImage, final STResultImage[] array) {
        if (this.mEventDispenser != null && !this.isStop()) {
            this.changeStatus(4);
            this.mLivenessExecuteQueue.enqueue(new LivenessExecuteQueue.ILivenessRunnable() {
                static {
                    System.loadLibrary("llvmliveness");
                }

                @Override
                public native void run(final LivenessDetector detector);
            });
            // For example, stage 64 finishes the dispenser here, while any other stage, including
            // the initial -1, leaves it unfinished.
            if (this.mCurrentLivenessStage == 64) {
                this.mEventDispenser.finish();
            }
            this.changeStatus(4);
        }
        SessionManager.getInstance().finish();
    }
}
