/*
 * Declares native routines that convert NV21, RGBA and ARGB frames to I420 and that rotate I420
 * frames.
 */
package com.valtetix.remotebank.sdk.util;

public final class ImageUtils {
    static {
        // If the library fails to load, class initialisation fails before any method can be
        // called.
        System.loadLibrary("sjimagetools");
    }

    public static native void i420Rotate(byte[] input, byte[] output, int width, int height, int stride, int rotation);

    public static native void nv21ToI420(byte[] input, byte[] output, int width, int height, int stride);

    public static native void rgbaToI420(byte[] input, byte[] output, int width, int height, int stride);

    public static native void argbToI420(byte[] input, byte[] output, int width, int height, int stride);
}
