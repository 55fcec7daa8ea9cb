/*
 * Callback passed a shutdown type string as its single argument.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnShutDownListener {

    void isShotDown(String TYPE);

}
