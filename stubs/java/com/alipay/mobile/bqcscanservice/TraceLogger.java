package com.alipay.mobile.bqcscanservice;

/** Stand-in for the scan service's log sink. */
public interface TraceLogger {
    void d(String tag, String msg);

    void e(String tag, String msg);
}
