/*
 * Plain Runnable, not a queue task, that keeps a detector for its native run. ReleaseCallback
 * holds one.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class ReleaseTask implements Runnable {

    LivenessDetector detector;

    static {
        System.loadLibrary("llvmliveness");
    }

    public ReleaseTask(final LivenessDetector detector) {
        super();
        this.detector = detector;
    }

    @Override
    public native void run();
}
