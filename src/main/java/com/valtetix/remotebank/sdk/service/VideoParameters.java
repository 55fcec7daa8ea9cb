/*
 * Integer resolution levels for setResolution, ordered from low (0) to high (2).
 */
package com.valtetix.remotebank.sdk.service;

/**
 * 用于音视频的封装方法的参数
 */
public final class VideoParameters {

    // 视频分辨率
    public final static int RESOLUTION_HIGH = 2;    // 高分辨率
    public final static int RESOLUTION_MID = 1;     // 中分辨率
    public final static int RESOLUTION_LOW = 0;     // 低分辨率
}
