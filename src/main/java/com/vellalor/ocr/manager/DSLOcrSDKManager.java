/*
 * An eager singleton: the only instance is built when the class initializes. Its private
 * constructor stores OcrNative.getInstance(), and getInstance always returns that same instance.
 */
package com.vellalor.ocr.manager;

import android.annotation.SuppressLint;

/**
 * 单例
 */
public class DSLOcrSDKManager {

    public static final String ZaSdkVersionName = "2.0.7";

    @SuppressLint("StaticFieldLeak")
    private static final DSLOcrSDKManager ourInstance = new DSLOcrSDKManager();
    private OcrNative mOcrNative;

    public static synchronized DSLOcrSDKManager getInstance() {
        return ourInstance;
    }

    private DSLOcrSDKManager() {
        mOcrNative = OcrNative.getInstance();
    }
}
