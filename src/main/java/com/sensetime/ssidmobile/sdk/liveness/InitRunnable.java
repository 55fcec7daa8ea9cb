/*
 * Plain Runnable that bundles a detector, a DetectorConfig and an Android Context, all set at
 * construction. InitExecutor holds one so it fits the queue's task type, and run itself is native.
 */
package com.sensetime.ssidmobile.sdk.liveness;

import android.content.Context;

import com.sensetime.ssidmobile.sdk.liveness.model.config.DetectorConfig;

class InitRunnable implements Runnable {
    LivenessDetector detector;
    Context context;
    DetectorConfig config;

    static {
        System.loadLibrary("llvmliveness");
    }

    public InitRunnable(final LivenessDetector detector, final DetectorConfig config, final Context context) {
        super();
        this.detector = detector;
        this.config = config;
        this.context = context;
    }

    @Override
    public native void run();
}
