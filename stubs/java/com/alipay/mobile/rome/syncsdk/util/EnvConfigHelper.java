package com.alipay.mobile.rome.syncsdk.util;

/** Stand-in for the sync SDK's environment: a debug build logs more. */
public class EnvConfigHelper {
    public static boolean isDebugMode() {
        return true;
    }
}
