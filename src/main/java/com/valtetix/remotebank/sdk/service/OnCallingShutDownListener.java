/*
 * Callback for a calling shutdown, carrying whether a call had taken place.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnCallingShutDownListener {

    void onCallingShutDown(boolean hasCalled);

}
