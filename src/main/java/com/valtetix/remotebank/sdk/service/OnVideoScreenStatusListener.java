/*
 * Callback that delivers the screen service status as a ScreenServiceStatus value.
 */
package com.valtetix.remotebank.sdk.service;

import com.valtetix.remotebank.sdk.model.ScreenServiceStatus;

public interface OnVideoScreenStatusListener {

    void onScreenServiceStatus(ScreenServiceStatus status);

}
