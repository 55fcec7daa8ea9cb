/*
 * Queue task that pairs an OnlineCallbackImpl with a byte array, both set at construction. The
 * array is kept by reference, not copied, and run is native.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class OnlineTask implements LivenessExecuteQueue.ILivenessRunnable {

    OnlineCallbackImpl callback;
    byte[] data;

    static {
        System.loadLibrary("llvmliveness");
    }

    public OnlineTask(final OnlineCallbackImpl callback, final byte[] data) {
        super();
        this.callback = callback;
        this.data = data;
    }

    @Override
    public native void run(final LivenessDetector liveness);
}
