/*
 * Video chat callbacks. They carry captured audio frames with sample rate, channels and timestamp;
 * each user's first video frame size; users entering, leaving or toggling video; sub-view binding;
 * and local snapshots.
 */
package com.valtetix.remotebank.sdk.service;

import android.graphics.Bitmap;

import com.alipay.mobile.artvc.client.ARTVCView;

public interface OnVideoChatListener {

    void onCapturedAudioFrame(byte[] paramArrayOfByte, int sampleRate, int channels, long timestampMs);

    void onFirstVideoFrame(String uid, int width, int height, int size);

    void onUserEnter(String uid);

    void onUserExit(String uid, int rec);

    void onUserVideoAvailable(String uid, boolean isAvailable);

    void setSubView(ARTVCView arTvcView, String mUid);

    void snapShotLocal(Bitmap bitmap);

}
