package com.alipay.mobile.bqcscanservice.impl;

import android.util.Log;

import com.alipay.mobile.bqcscanservice.TraceLogger;

/** Stand-in for the scan service's platform logger: writes to the Android log. */
public class AlipayBqcLogger implements TraceLogger {
    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
