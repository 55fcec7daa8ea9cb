package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;

import com.alipay.mobile.mascanengine.MaPictureEngineService;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.google.zxing.RGBLuminanceSource;

/** Stand-in for the MA engine's picture service: decodes every supported code kind with ZXing. */
public class MaPictureEngineServiceImpl implements MaPictureEngineService {
    @Override
    public MaScanResult process(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return MaEngine.decode(new RGBLuminanceSource(width, height, pixels), null);
    }
}
