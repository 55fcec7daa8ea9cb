/*
 * No-argument callback signalled when the local view shows its first frame.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnLocalViewFirstFrameListener {

    void onLocalViewFirstFrame();

}
