package com.alipay.mobile.common.transport.utils;

import android.util.Log;

/** Stand-in for the network SDK's log helper: to the Android log. */
public class LogCatUtil {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
