/*
 * Single callback, OnSendNotification, receiving a message string together with its
 * EscapedMessage.
 */
package com.valtetix.remotebank.sdk.session.listener;

import com.valtetix.remotebank.sdk.model.EscapedMessage;

public interface SendNotificationListener {

  public void OnSendNotification(String message, EscapedMessage escapedMessage);
}
