/*
 * Each call only writes one Android log line, whereas mPaaS's own logger feeds its analytics
 * service.
 */
package com.mpaas.mas.adapter.api;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

/** Stand-in for the platform's analytics logger: writes each record to the Android log. */
public class MPLogger {
    private static final String TAG = "MPLogger";

    public static void reportLaunchTime(Activity activity) {
        Log.i(TAG, "launch " + activity.getClass().getName());
    }

    public static void reportUserLogin(String userId) {
        Log.i(TAG, "login " + userId);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "user " + userId);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void event(String eventId, Map<String, String> params) {
        Log.i(TAG, "event " + eventId + " " + params);
    }

    public static void event(String eventId, String bizType, Map<String, String> params) {
        Log.i(TAG, "event " + eventId + " " + bizType + " " + params);
    }
}
