/*
 * Declares the Java side of a native OCR library, which the static block loads when the class
 * initializes. It covers engine setup and teardown, per-handle frame submission and control, and
 * conversions between the NV12, NV21 and I420 frame layouts. The synchronized methods share the
 * class lock, so they never run concurrently with each other; the six conversion methods are not
 * synchronized.
 */
package com.vellalor.ocr.util;

public class OCRJni {

    public synchronized static native void ocrInit(String path1, String path2, String path3, String config, float threshold1, float threshold2, float threshold3, float threshold4, float threshold5, float threshold6, float threshold7, float threshold8, float threshold9, float threshold10, float threshold11, float threshold12, int width, int height, boolean debug, int mode);

    public static native void NV12ToNV21(byte[] data, int w, int h, int mode);

    public static native void NV21To420P(byte[] data, int w, int h, int mode);

    /**
     * Each of these 4:2:0 layouts occupies w*h*3/2 bytes, so a 640x480 frame needs an output array
     * of 460800 bytes.
     */
    public static native void i420ToNv12(byte[] data, int w, int h, byte[] ynv12);

    public static native void i420ToNv21(byte[] data, int w, int h, byte[] ynv21);

    public static native void nv12ToI420(byte[] data, int w, int h, byte[] yi420);

    public static native void nv21ToI420(byte[] data, int w, int h, byte[] yi420);

    static {
        System.loadLibrary("hk-ocr-2.0.7.1");
    }

    public synchronized static native void ocrDestroy(int handle);

    public synchronized static native void pushBuffer(byte[] data, int w, int h, int format, int rotation, int mode, float confidence, int handle);

    public static synchronized native void resetStatus(int handle);

    public synchronized static native void start(int handle);

    public synchronized static native String getSecretCode();

    public synchronized static native String getHex();
}
