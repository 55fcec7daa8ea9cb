package com.alipay.mobile.rome.syncsdk.config;

/** Stand-in for the sync SDK's switches: the downgrade switch (sync falls back off the native link). */
public class SwitchStrategy {
    private static volatile boolean downgrade;

    public static void setDowngradeSwitch(boolean on) {
        downgrade = on;
    }

    public static boolean isDowngrade() {
        return downgrade;
    }
}
