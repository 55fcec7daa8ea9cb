package com.valtetix.remotebank.sdk.session.listener;

/**
 * This interface specifies the events from user
 */
public interface OnEventListener {
}
