/*
 * Exposes a native card-vision library as static methods. The static block loads it on first use
 * of the class, and the class lock lets one native call run at a time.
 */
package com.vellalor.mcv.util;

public class McvJni {
    static {
        System.loadLibrary("hk-ocr-2.0.7.1");
    }

    public synchronized static native void start();

    public synchronized static native void resetStatus();

    public synchronized static native void mcvInit(String filterModelPath, String detectModelPath);

    public synchronized static native void mcvDestroy();

    public synchronized static native void pushBuffer(byte[] buffer, int width, int height, int stride, int format);
}
