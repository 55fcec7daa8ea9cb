package com.sensetime.ssidmobile.sdk.liveness;

/**
 * Takes the answer of the online check back to the detector.
 */
public interface OnlineCallback {
    void call(byte[] data);
}
