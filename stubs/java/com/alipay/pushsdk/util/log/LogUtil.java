package com.alipay.pushsdk.util.log;

import android.util.Log;

/** Stand-in for the push SDK's log helper: to the Android log. */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
