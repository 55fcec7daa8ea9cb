/*
 * Queue task that holds a detector and the left, top, right and bottom edges of a rectangle, all
 * set once at construction. Its run body is native and links through llvmliveness, which is loaded
 * when the class initializes.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class ApertureTask implements LivenessExecuteQueue.ILivenessRunnable {
    LivenessDetector detector;
    int left;
    int top;
    int right;
    int bottom;

    static {
        System.loadLibrary("llvmliveness");
    }
    public ApertureTask(final LivenessDetector detector, final int left, final int top, final int right, final int bottom) {
        super();
        this.detector = detector;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public native void run(final LivenessDetector liveness);
}
