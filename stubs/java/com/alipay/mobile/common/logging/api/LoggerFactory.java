/*
 * Sends debug and error trace messages straight to the Android log through one shared logger.
 */
package com.alipay.mobile.common.logging.api;

import android.content.Context;
import android.util.Log;

/** Stand-in for the platform's trace logger: writes to the Android log. */
public class LoggerFactory {
    private static final TraceLogger TRACE_LOGGER = new TraceLogger();

    public static class TraceLogger {
        public void debug(String tag, String message) {
            Log.d(tag, message);
        }

        public void error(String tag, String message) {
            Log.e(tag, message);
        }
    }

    public static void init(Context context) { }

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }
}
