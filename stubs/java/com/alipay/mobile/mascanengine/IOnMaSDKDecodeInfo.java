package com.alipay.mobile.mascanengine;

/** Stand-in for the MA engine's decode diagnostics callback (the stand-in engine reports none). */
public interface IOnMaSDKDecodeInfo {
    void onGetWhetherFrameBlurSVM(boolean isSharp, long predictTimeCost, long fetchBufferTimeCost);

    void onGetWhetherFrameBlur(float blurScore, float avgGray, boolean isFront);

    void onScanResultType(int scanCodeType, MultiMaScanResult multiMaScanResult);

    void onGetRecognizeStage(int stage);
}
