/*
 * Reports a send either failing with a code and description, or succeeding with a time.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnMessageSendingListener {

    void onSendFailure(String target, int code, String description);

    void onSendSuccess(String target, long time, long bizType);

}
