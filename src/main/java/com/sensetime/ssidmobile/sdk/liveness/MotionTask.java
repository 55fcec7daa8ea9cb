/*
 * Queue task that keeps the detector given at construction. Run is native and links through
 * llvmliveness once the class initializes.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class MotionTask implements LivenessExecuteQueue.ILivenessRunnable {
    LivenessDetector detector;
    static {
        System.loadLibrary("llvmliveness");
    }
    public MotionTask(final LivenessDetector detector) {
        super();
        this.detector = detector;
    }

    @Override
    public native void run(final LivenessDetector liveness);
}
