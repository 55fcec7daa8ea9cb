/*
 * No-argument callback signalled when the remote view shows its first frame.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnRemoteViewFirstFrameListener {

    void onRemoteViewFirstFrame();

}
