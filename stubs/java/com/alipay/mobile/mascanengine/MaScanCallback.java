package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;

/** Stand-in for the MA engine's callback: the codes found in a frame. */
public interface MaScanCallback extends BQCScanEngine.EngineCallback {

    /** The engine's recognition state, asked for by the engine (nothing here asks). */
    enum ScanRecognizeState {
    }

    void onResultMa(MultiMaScanResult multiMaScanResult);
}
