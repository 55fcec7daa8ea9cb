/*
 * Callback with the login outcome flag and a region string.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnLoginResultListener {

    void onLoginResult(boolean isLoggedIn, String region);

}
