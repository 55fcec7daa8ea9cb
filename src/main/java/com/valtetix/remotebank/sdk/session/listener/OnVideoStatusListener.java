package com.valtetix.remotebank.sdk.session.listener;

/**
 * video quality state update call back
 */
public interface OnVideoStatusListener {

    /**
     * reports connection state
     * @param status status constant
     */
    void onVideoStatus(int status);
}
