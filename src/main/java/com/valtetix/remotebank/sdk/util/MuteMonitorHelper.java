package com.valtetix.remotebank.sdk.util;

/**
 * Watches the microphone's mute state during a call; released when the call ends.
 */
public final class MuteMonitorHelper {
    private static final MuteMonitorHelper INSTANCE = new MuteMonitorHelper();

    private MuteMonitorHelper() {
    }

    public static MuteMonitorHelper getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
