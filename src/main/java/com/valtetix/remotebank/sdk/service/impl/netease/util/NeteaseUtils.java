/*
 * Static conversions between the SDK's quality and resolution values and integer codes.
 */
package com.valtetix.remotebank.sdk.service.impl.netease.util;

import com.valtetix.remotebank.sdk.service.VideoQuality;

public final class NeteaseUtils {


    /**
     * Ignores its argument and returns 0 for every input.
     */
    public static int getVideoQuality(int resolution) {
        return 0;
    }

    /**
     * Maps "low" to 4, "medium" to 5, "high" to 6, and any other string to 0. A null quality
     * throws NullPointerException, because a switch on a String dereferences it.
     */
    public static int getResolution(String quality) {
        switch (quality) {
            case VideoQuality.LOW:
                return 4;
            case VideoQuality.MEDIUM:
                return 5;
            case VideoQuality.HIGH:
                return 6;
            default:
                return 0;
        }
    }


    /**
     * Returns -1 for null and 0 for every other string.
     */
    public static int getVideoResolution(String resolution){
        if(resolution==null) {
            return -1;
        }
        return 0;
    }
}
