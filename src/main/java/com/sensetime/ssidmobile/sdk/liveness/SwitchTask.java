/*
 * Plain Runnable at the inner end of the switch chain, holding the detector for its native run.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class SwitchTask implements Runnable {

    LivenessDetector detector;

    static {
        System.loadLibrary("llvmliveness");
    }
    public SwitchTask(final LivenessDetector detector) {
        super();
        this.detector = detector;
    }

    @Override
    public native void run();
}
