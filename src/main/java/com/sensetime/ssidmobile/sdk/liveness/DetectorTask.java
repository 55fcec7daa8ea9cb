/*
 * Queue task whose only field is the detector given at construction. Its run body is native and
 * links through llvmliveness, loaded at class initialization.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class DetectorTask implements LivenessExecuteQueue.ILivenessRunnable {
    LivenessDetector detector;
    static {
        System.loadLibrary("llvmliveness");
    }
    public DetectorTask(final LivenessDetector detector) {
        super();
        this.detector = detector;
    }

    @Override
    public native void run(final LivenessDetector liveness);
}
