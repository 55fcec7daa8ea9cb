package com.alipay.mobile.mascanengine;

/** Stand-in for the MA engine's code kinds: QR, one-dimensional bar code, Data Matrix, PDF417. */
public enum MaScanType {
    QR,
    BAR,
    DM,
    PDF417
}
