/*
 * Queue task, unlike the plain-Runnable StopTask, that keeps the detector given at construction
 * for its native run.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class StopRunTask implements LivenessExecuteQueue.ILivenessRunnable {

    LivenessDetector detector;

    static {
        System.loadLibrary("llvmliveness");
    }

    public StopRunTask(final LivenessDetector detector) {
        super();
        this.detector = detector;
    }

    @Override
    public native void run(final LivenessDetector liveness);
}
