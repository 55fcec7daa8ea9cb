/*
 * Callback with the new video width and height, the large view and the user id.
 */
package com.valtetix.remotebank.sdk.service;

import android.view.View;

public abstract interface OnVideoSizeChangeListener {

    void onVideoSizeChangedTo(int videoWidth, int videoHeight, View largeView, String userId);

}
