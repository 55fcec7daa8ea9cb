package com.valtetix.remotebank.sdk.session.listener;

import com.valtetix.remotebank.sdk.model.VideoSdkErrorStatus;

/**
 * Interface that represents errors about video connection from active sessions listeners.
 */
public interface OnVideoErrorListener {

    /**
     * Called when there is an error about video connection
     * @param status the error
     */
    void onVideoError(VideoSdkErrorStatus status);
}
