/*
 * Single-method callback that SingleButtonDialog calls through onSuccess when its confirm button
 * is tapped.
 */
package com.zx.inmotion_sdk.callback;

public interface DialogCallBack {
    void onSuccess();
}
