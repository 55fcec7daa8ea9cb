/*
 * Static pass-throughs to android.util.Log, one for each level from verbose to error, each taking
 * the caller's tag. The warning and error levels also have an overload that logs a Throwable with
 * its stack trace.
 */
package com.dorrotro.android.client.utils;

import android.util.Log;

/**
 * The SDK's log, written to the Android log under the caller's tag.
 */
public class Logger {

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
