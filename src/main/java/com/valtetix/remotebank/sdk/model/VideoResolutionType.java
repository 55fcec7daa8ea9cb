/*
 * Three string constants, low, medium and high, name the resolution levels; the class holds no
 * state.
 */
package com.valtetix.remotebank.sdk.model;

/**
 * @description 分辨率
 */
public final class VideoResolutionType {
    public static final String LOW = "low";
    public static final String MEDIUM = "medium";
    public static final String HIGH = "high";
}
