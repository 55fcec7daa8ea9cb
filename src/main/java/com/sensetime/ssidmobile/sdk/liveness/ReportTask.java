/*
 * Queue task that keeps the detector given at construction. ReportCallbackA, B and C each hold a
 * reference to one, and its run is native.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class ReportTask implements LivenessExecuteQueue.ILivenessRunnable {

    LivenessDetector detector;

    static {
        System.loadLibrary("llvmliveness");
    }
    public ReportTask(final LivenessDetector detector) {
        super();
        this.detector = detector;
    }

    @Override
    public native void run(final LivenessDetector liveness);
}
