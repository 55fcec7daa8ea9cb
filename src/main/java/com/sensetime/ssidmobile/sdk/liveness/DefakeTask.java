/*
 * Queue task that pairs a detector with a DefakeConfig, both set at construction. The config is
 * kept by reference, not copied, and run is native.
 */
package com.sensetime.ssidmobile.sdk.liveness;

import com.sensetime.ssidmobile.sdk.liveness.model.config.DefakeConfig;

class DefakeTask implements LivenessExecuteQueue.ILivenessRunnable {
    LivenessDetector detector;
    DefakeConfig config;

    static {
        System.loadLibrary("llvmliveness");
    }
    public DefakeTask(final LivenessDetector detector, final DefakeConfig config) {
        super();
        this.detector = detector;
        this.config = config;
    }

    @Override
    public native void run(final LivenessDetector liveness);
}
