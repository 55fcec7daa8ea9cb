/*
 * Fits an InitRunnable to the queue's task type by holding it in a field, so the runnable itself
 * is not the queue task. The queue-facing run is native.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class InitExecutor implements LivenessExecuteQueue.ILivenessRunnable {
    InitRunnable runnable;

    static {
        System.loadLibrary("llvmliveness");
    }

    public InitExecutor(final InitRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public native void run(final LivenessDetector liveness);
}
