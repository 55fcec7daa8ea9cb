/*
 * Callback for a new message, giving sender id, type, time and business type.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnMessageReceivingListener {

    void onNewMessage(String senderId, String type, long time, long bizType);

}
