package com.alipay.mobile.bqcscanservice;

/**
 * Stand-in for the scan service's camera callback: the camera stand-in (CameraHandler) reports its
 * opening, parameters, surface, preview and errors through it, on the camera's thread.
 */
public interface BQCScanCallback {
    void onPreOpenCamera();

    void onCameraOpened();

    void onParametersSetted(long code);

    void onParametersConfirmed();

    void onSurfaceAvaliable();

    void onStartingPreview();

    void onPreviewFrameShow();

    void onCameraReady();

    void onCameraClose();

    void onError(BQCScanError error);

    void onSetEnable();

    void onCameraManualFocusResult(boolean success);

    void onCameraErrorResult(int error);

    void onCameraParametersSetFailed();

    void onFirstFrameRecognized();

    void onCameraFrameRecognized(boolean success, long timeConsume);

    void onCameraAutoFocus(boolean success);

    void onOuterEnvDetected(boolean enough);

    void onEngineLoadSuccess();

    void onSurfaceUpdated();
}
