/*
 * OnlineCallback implementation that keeps a detector reference and takes byte data through a
 * native call. OnlineTask holds one of these alongside its payload.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class OnlineCallbackImpl implements OnlineCallback {

    LivenessDetector detector;
    static {
        System.loadLibrary("llvmliveness");
    }
    public OnlineCallbackImpl(final LivenessDetector detector) {
        super();
        this.detector = detector;
    }

    @Override
    public native void call(final byte[] data);
}
