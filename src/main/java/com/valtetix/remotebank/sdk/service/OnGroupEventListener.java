/*
 * Callback pair notified with the group string on entering or exiting.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnGroupEventListener {

    void onEnterGroup(String group);

    void onExitGroup(String group);

}
