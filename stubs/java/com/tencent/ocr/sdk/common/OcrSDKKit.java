package com.tencent.ocr.sdk.common;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the cloud OCR SDK (a camera capture screen and a cloud engine). Its licence stays in
 * force: the stand-in accepts no licence file, so every capture ends in onProcessFailed with
 * LICENCE_REFUSED and no camera is opened.
 */
public class OcrSDKKit {
    public static final String LICENCE_REFUSED = "-10";
    private static final OcrSDKKit INSTANCE = new OcrSDKKit();
    private OcrSDKConfig config;

    public static OcrSDKKit getInstance() {
        return INSTANCE;
    }

    public void initWithConfig(Context context, OcrSDKConfig config) {
        this.config = config;
    }

    public void startProcessOcrBaseImage(Activity activity, OcrType type, CustomConfigUi ui, ISDKKitResultListener listener) {
        String licence = config == null ? null : config.getLicenseFile();
        listener.onProcessFailed(LICENCE_REFUSED, "licence refused: " + licence);
    }

    public String getVersion() {
        return "1.0";
    }

    public void release() {
        config = null;
    }
}
