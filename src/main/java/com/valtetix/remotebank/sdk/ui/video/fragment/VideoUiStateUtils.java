/*
 * Process-wide call UI state, held in one static int with accessors.
 */
package com.valtetix.remotebank.sdk.ui.video.fragment;

/**
 * 静态变量
 */
public final class VideoUiStateUtils {

    public static int sState;

    public static final int STATE_NONE = 0;
    public static final int STATE_DIALING = 1;
    public static final int STATE_CHATTING = 2;

    public static int getState() {
        return sState;
    }

    /**
     * Stores any int; nothing restricts it to the three constants.
     */
    public static void setState(int state) {
        sState = state;
    }
}
