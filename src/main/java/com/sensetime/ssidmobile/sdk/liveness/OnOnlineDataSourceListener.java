package com.sensetime.ssidmobile.sdk.liveness;

/**
 * Sends the detector's data to the online check and hands the answer to the callback.
 */
public interface OnOnlineDataSourceListener {
    void onOnlineData(byte[] data, OnlineCallback callback);
}
