package com.sensetime.ssidmobile.sdk.liveness;

/**
 * Told the colour the screen is to show during a colour check.
 */
public interface OnColorListener {
    void onColor(int color);
}
