package com.alipay.mobile.mascanengine;

/** Stand-in for the MA engine's result for one frame: the codes found in it. */
public class MultiMaScanResult {
    public MaScanResult[] maScanResults;

    public MultiMaScanResult(MaScanResult... maScanResults) {
        this.maScanResults = maScanResults;
    }
}
