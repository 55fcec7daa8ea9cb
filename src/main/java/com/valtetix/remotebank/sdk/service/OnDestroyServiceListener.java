/*
 * Callback that passes a flag saying whether the service is destroyed.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnDestroyServiceListener {

    void onDestroy(boolean isDestroy);

}
