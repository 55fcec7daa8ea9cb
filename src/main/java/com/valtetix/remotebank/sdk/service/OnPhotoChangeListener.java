/*
 * No-argument callback invoked to signal that a photo has changed.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnPhotoChangeListener {

    void onPhotoChange();

}
