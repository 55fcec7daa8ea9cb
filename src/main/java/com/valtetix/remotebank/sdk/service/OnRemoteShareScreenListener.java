/*
 * Callback giving a remote user's id and whether their screen share succeeded.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnRemoteShareScreenListener {

    void onRemoteShare(String userId, boolean isSucceed);

}
