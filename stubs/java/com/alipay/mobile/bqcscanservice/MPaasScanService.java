package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;

import java.util.Map;

/**
 * Stand-in for the platform's scan service: it drives the camera (CameraHandler), keeps the scan
 * engines registered by type, and hands each preview frame to the engine of the current type while
 * scanning is enabled. MPaasScanServiceImpl does the work.
 */
public abstract class MPaasScanService {
    /** Engine parameter: the "|" separated code types to recognize ("default" or none: all). */
    public static final String KEY_RECOGNIZE_TYPE = "recognizeType";

    public abstract void serviceInit(Bundle params);

    public abstract void serviceOut(Bundle params);

    public abstract void setTraceLogger(TraceLogger logger);

    public abstract void setEngineParameters(Map<String, Object> parameters);

    public abstract CameraHandler getCameraHandler();

    public abstract void regScanEngine(String type, BQCScanEngine.EngineCallback callback);

    /** Makes the engine of this type current; a null callback keeps the one it was registered with. */
    public abstract void setScanType(String type, BQCScanEngine.EngineCallback callback);

    public abstract void setScanEnable(boolean enable);

    public abstract void setDisplay(TextureView textureView);

    public abstract void setScanRegion(Rect rect);

    public abstract void setTorch(boolean on);

    public abstract boolean isTorchOn();

    /** The platform camera object; the camera stand-in has none, so this is null. */
    public abstract Camera getCamera();
}
