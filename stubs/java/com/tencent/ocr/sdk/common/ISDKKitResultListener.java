package com.tencent.ocr.sdk.common;

/** Stand-in for the cloud OCR SDK's result callback: the captured image (base64) or an error. */
public interface ISDKKitResultListener {
    void onProcessSucceed(String data);

    void onProcessFailed(String errorCode, String message);
}
