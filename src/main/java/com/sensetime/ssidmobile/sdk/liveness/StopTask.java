/*
 * Plain Runnable rather than a queue task, keeping a detector for its native run. Compare
 * StopRunTask.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class StopTask implements Runnable {

    LivenessDetector detector;

    static {
        System.loadLibrary("llvmliveness");
    }

    public StopTask(final LivenessDetector detector) {
        super();
        this.detector = detector;
    }

    @Override
    public native void run();
}
