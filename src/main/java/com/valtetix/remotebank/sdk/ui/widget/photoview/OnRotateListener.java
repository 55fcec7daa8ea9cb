package com.valtetix.remotebank.sdk.ui.widget.photoview;

/**
 * Notified each time a touch gesture changes the rotation angle.
 */
public interface OnRotateListener {

    /**
     * Callback when the degrees of rotate
     * changed due to touch.
     *
     * @param degrees
     *      current degree of rotate
     * @param fromX x position of first point touched in rotate
     * @param fromY y position of first point touched in rotate
     */
    void onRotate(float degrees, float fromX, float fromY);
}
