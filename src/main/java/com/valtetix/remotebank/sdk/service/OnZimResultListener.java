/*
 * Callback pair, with no arguments, signalling zim failure or success.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnZimResultListener {

    void zimFail();

    void zimSuccess();

}
