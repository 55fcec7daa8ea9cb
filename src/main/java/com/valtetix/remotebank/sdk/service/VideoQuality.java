/*
 * Quality mode strings for setVideoQuality; NeteaseUtils.getResolution matches these exact
 * strings.
 */
package com.valtetix.remotebank.sdk.service;

public final class VideoQuality {

    // 视频质量
    public final static String HIGH = "high";       // 视频质量优先
    public final static String MEDIUM = "medium";   // 常规
    public final static String LOW = "low";         // 流畅优先
}
