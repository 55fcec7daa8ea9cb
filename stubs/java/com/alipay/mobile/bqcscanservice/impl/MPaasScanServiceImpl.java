/*
 * Keeps the registered engines, the current engine, the recognize types, the scan region and the
 * enable flag under this object's lock, and serviceInit must run first because getCameraHandler
 * returns null until then. Each frame is cropped to where the scan region overlaps it, and a
 * region wholly off the frame drops the frame. Decoding runs outside the lock, and the enable flag
 * is checked again before it is cleared, so a disable that arrives during decoding suppresses the
 * result.
 */
package com.alipay.mobile.bqcscanservice.impl;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.TraceLogger;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.alipay.mobile.mascanengine.impl.MaEngine;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's scan service (see MPaasScanService): each preview frame from the
 * camera stand-in is decoded, within the scan region, by the MA engine (ZXing) for the recognize
 * types set; the first code found goes to the current engine's callback and scanning stops until
 * it is enabled again.
 */
public class MPaasScanServiceImpl extends MPaasScanService implements CameraHandler.FrameConsumer {
    private static final String TAG = "MPaasScanService";

    private final Map<String, BQCScanEngine.EngineCallback> engines = new HashMap<>();
    private CameraHandler cameraHandler;
    private TraceLogger logger = new AlipayBqcLogger();
    private BQCScanEngine.EngineCallback engine;
    private String recognizeType;
    private Rect scanRegion;
    private boolean scanEnable;
    private boolean torchOn;

    @Override
    public void serviceInit(Bundle params) {
        cameraHandler = new CameraHandler(this);
    }

    @Override
    public synchronized void serviceOut(Bundle params) {
        scanEnable = false;
        engine = null;
        engines.clear();
    }

    @Override
    public void setTraceLogger(TraceLogger logger) {
        this.logger = logger;
    }

    @Override
    public synchronized void setEngineParameters(Map<String, Object> parameters) {
        if (parameters != null && parameters.containsKey(KEY_RECOGNIZE_TYPE)) {
            recognizeType = (String) parameters.get(KEY_RECOGNIZE_TYPE);
        }
    }

    @Override
    public CameraHandler getCameraHandler() {
        return cameraHandler;
    }

    @Override
    public synchronized void regScanEngine(String type, BQCScanEngine.EngineCallback callback) {
        engines.put(type, callback);
    }

    @Override
    public synchronized void setScanType(String type, BQCScanEngine.EngineCallback callback) {
        engine = callback != null ? callback : engines.get(type);
        if (engine == null) {
            logger.e(TAG, "no engine for scan type " + type);
        }
    }

    @Override
    public synchronized void setScanEnable(boolean enable) {
        scanEnable = enable;
    }

    @Override
    public void setDisplay(TextureView textureView) {
    }

    @Override
    public synchronized void setScanRegion(Rect rect) {
        scanRegion = rect == null ? null : new Rect(rect);
    }

    @Override
    public synchronized void setTorch(boolean on) {
        torchOn = on;
    }

    @Override
    public synchronized boolean isTorchOn() {
        return torchOn;
    }

    @Override
    public Camera getCamera() {
        return null;
    }

    @Override
    public void onPreviewFrame(byte[] luminance, int width, int height) {
        MaScanCallback callback;
        String types;
        Rect region = new Rect(0, 0, width, height);
        synchronized (this) {
            if (!scanEnable || !(engine instanceof MaScanCallback)) {
                return;
            }
            callback = (MaScanCallback) engine;
            types = recognizeType;
            if (scanRegion != null && !region.intersect(scanRegion)) {
                return;
            }
        }
        MaScanResult result = MaEngine.decode(new PlanarYUVLuminanceSource(luminance, width, height,
                region.left, region.top, region.width(), region.height(), false), types);
        if (result == null) {
            return;
        }
        synchronized (this) {
            if (!scanEnable) {
                return;
            }
            scanEnable = false;
        }
        logger.d(TAG, "recognized a " + result.type + " code");
        callback.onResultMa(new MultiMaScanResult(result));
    }
}
