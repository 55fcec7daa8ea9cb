package com.sensetime.ssidmobile.sdk.liveness;

import android.content.Context;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;
import com.sensetime.ssidmobile.sdk.liveness.model.STResult;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DetectorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.LivenessConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.MotionConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.QualityConfig;

/**
 * The SDK's entry: one liveness detection over a LivenessDetector. init checks the config (the
 * licence content first) and hands it to the engine; the outcome reaches the listener's onInit,
 * as every later event does, on the main thread. Frames go in with input between start and the
 * result.
 */
public class STLiveness {
    private final LivenessDetector mDetector = new LivenessDetector();

    public static void setLogger(OnLogsListener listener) {
        LivenessDetector.setLogger(listener);
    }

    public void init(Context context, DetectorConfig config, OnLivenessListener listener) {
        EventDispenser dispenser = new EventDispenser(listener);
        mDetector.attach(dispenser);
        try {
            config.check();
        } catch (STException e) {
            dispenser.notifyInit(new STResult(e.getCode(), e.getMessage()));
            return;
        }
        mDetector.init(context, config);
    }

    /**
     * format is the image format of the frame (3 for NV21), orientation an STImageOrientation.
     */
    public void input(byte[] data, int format, int width, int height, int orientation) {
        mDetector.input(data, width, height, orientation, format);
    }

    public void setQualityConfig(QualityConfig config) {
        mDetector.setQualityConfig(config);
    }

    public void setLivenessConfig(LivenessConfig config) {
        mDetector.setLivenessConfig(config);
    }

    public void setMotionConfig(MotionConfig config) {
        mDetector.setMotionConfig(config);
    }

    public void setDetectorMode(int mode) {
        mDetector.setDetectorMode(mode);
    }

    public void start() {
        mDetector.startLiveness();
    }

    public void restart() {
        mDetector.restart();
    }

    public void destroy() {
        mDetector.destroy();
    }
}
