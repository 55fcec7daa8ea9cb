package com.sensetime.ssidmobile.sdk.liveness;

/**
 * Queue task bound to a detector that hands the session's result on, for native run.
 */
class ResultTask implements LivenessExecuteQueue.ILivenessRunnable {

    LivenessDetector detector;

    static {
        System.loadLibrary("llvmliveness");
    }

    public ResultTask(final LivenessDetector detector) {
        super();
        this.detector = detector;
    }

    @Override
    public native void run(final LivenessDetector liveness);
}
