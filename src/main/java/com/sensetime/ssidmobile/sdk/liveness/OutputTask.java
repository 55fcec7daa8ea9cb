/*
 * Queue task that holds a detector and an output string, both fixed at construction, for its
 * native run body. A null string is stored as given.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class OutputTask implements LivenessExecuteQueue.ILivenessRunnable {

    LivenessDetector detector;
    String output;

    static {
        System.loadLibrary("llvmliveness");
    }

    public OutputTask(final LivenessDetector detector, final String s) {
        super();
        this.detector = detector;
        this.output = s;
    }

    @Override
    public native void run(final LivenessDetector liveness);
}
