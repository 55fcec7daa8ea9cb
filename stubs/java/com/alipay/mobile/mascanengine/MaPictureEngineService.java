package com.alipay.mobile.mascanengine;

import android.graphics.Bitmap;

/** Stand-in for the MA engine's picture service: reads a code from a still picture. */
public interface MaPictureEngineService {
    /** The code found in the picture, or null. */
    MaScanResult process(Bitmap bitmap);
}
