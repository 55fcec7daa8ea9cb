package com.valtetix.remotebank.sdk.util;

import android.util.Log;

import com.valtetix.remotebank.sdk.util.log.LogWriter;

/**
 * The SDK's log: d and e go to the Android log while debug output is on; dWrite also keeps the
 * line in the SDK's log file, and dUpload keeps it and then uploads the file.
 */
public final class Logger {
    public static final String TAG = "VideoBankSdk";
    private static boolean sDebug = true;

    private Logger() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /** The first part is the tag when more than one is given; the rest are joined into the line. */
    public static void dWrite(String... parts) {
        String tag = parts.length > 1 ? parts[0] : TAG;
        StringBuilder msg = new StringBuilder();
        for (int i = parts.length > 1 ? 1 : 0; i < parts.length; i++) {
            if (msg.length() > 0) {
                msg.append(' ');
            }
            msg.append(parts[i]);
        }
        d(tag, msg.toString());
        LogWriter.getInstance().writeLog(tag, msg.toString());
    }

    public static void dWrite(String tag, String msg, Throwable t) {
        dWrite(tag, msg + " " + Log.getStackTraceString(t));
    }

    public static void dUpload(String tag, String msg) {
        d(tag, msg);
        LogWriter.getInstance().writeLog(tag, msg, true);
    }
}
