package cn.com.drabevia.network;

import cn.com.drabedor.commonlib.GooseLog;

/**
 * Debug log of the network module.
 */
public class LogUtil {
    private static final String TAG = "network";

    public static void d(String message) {
        GooseLog.d(TAG, message);
    }
}
