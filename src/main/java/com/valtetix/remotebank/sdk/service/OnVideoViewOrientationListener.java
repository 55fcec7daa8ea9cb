/*
 * Callback given an int layout code for the video view orientation.
 */
package com.valtetix.remotebank.sdk.service;

public abstract interface OnVideoViewOrientationListener {

    void onVideoViewOrientation(int videoLayout);

}
