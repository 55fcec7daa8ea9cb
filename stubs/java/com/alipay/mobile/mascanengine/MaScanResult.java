package com.alipay.mobile.mascanengine;

/** Stand-in for the MA engine's result: the code's kind and text. */
public class MaScanResult {
    public MaScanType type;
    public String text;

    public MaScanResult(MaScanType type, String text) {
        this.type = type;
        this.text = text;
    }
}
