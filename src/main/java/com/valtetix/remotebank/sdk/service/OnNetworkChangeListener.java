/*
 * Callback given the current network availability flag, as NetChangeReceiver passes it.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnNetworkChangeListener {

    void onCurrentNetworkType(boolean isNetworkAvailable);

}
